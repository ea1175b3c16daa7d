package com.solrelia.smartmedic;

/** Result of a remote-control app check (ManagerController): 200 when it ran. */
public interface RmListener {
    void onCompleted(int code);
}
