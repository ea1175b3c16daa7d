/*
 * Callbacks a banner component uses to request image downloads, by one name or several, and to
 * receive loaded bitmaps.
 */
package com.WellaVik.mVaccine.b2b2c.banner;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Banner callback.
 */
public interface BannerCallback {
    void onExeBannerDownloadAsyncTask(String url, String saveName);
    void onExeBannerDownloadAsyncTask(String url, String[] names);
    void onSetBannerImage(String imageName, List<Bitmap> pathList);
}
