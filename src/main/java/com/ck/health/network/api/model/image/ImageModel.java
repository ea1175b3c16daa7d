package com.ck.health.network.api.model.image;

/** A workout photo: its local file (or "ADD" for the add button) and the server's media id. */
public class ImageModel {
    public String url;
    public String mediaid;

    public String getMediaid() {
        return mediaid;
    }
}
