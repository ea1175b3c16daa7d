/*
 * Downloads a properties document over HTTP on a background thread, then reads three values from
 * it on the UI thread: a version, a list of files for the main banner and the bottom-banner
 * entries. The version is saved only when it parses as an integer, and the bottom entries are
 * rebuilt into Global.mainBtmBanners. If the main banner's files pass the cache check, they are
 * decoded and handed to the callback; otherwise their names go back to the callback so it can
 * download them. onPreExecute must run first, because it creates the Properties object and URL
 * that fetchProperties uses.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.WellaVik.mVaccine.b2b2c.LogMessages;
import com.WellaVik.mVaccine.b2b2c.banner.BannerCallback;
import com.WellaVik.mVaccine.b2b2c.banner.BannerItem;
import com.solrelia.smartmedic.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The Integer arguments passed to execute are ignored; the Properties result is null on any
 * failure and otherwise is handed to onPostExecute.
 */
public final class MainBannerAsyncTask extends AsyncTask<Integer, Integer, Properties> {
    public String urlString;
    public String btmBannerInfo;
    public String bannerFileList;
    public String version;
    public BannerCallback callback;
    public Context context;
    public static String TAG = "";

    public URL url;
    public Properties properties;
    public HttpURLConnection connection;
    public InputStream inputStream;
    public BufferedInputStream bufferedInput;
    public int responseCode;


    public MainBannerAsyncTask(BannerCallback callback, Context context) {
        urlString = "" ;
        btmBannerInfo = null;
        bannerFileList = null;
        version = null;
        connection = null;
        // -1 means no HTTP response has been read yet; fetchProperties overwrites it with the real
        // status.
        responseCode = -1;

        bufferedInput = null;
        inputStream = null;
        this.callback = callback;
        this.context = context;
    }

    private String[] splitValue(String value) {
        if(value == null || value.equalsIgnoreCase("")) {
            return null;
        }

        return value.split(LogMessages.getString(""));
    }

    private void setBannerImages(String bannerName, String[] fileList) {

        if(callback == null || fileList == null || fileList.length < 1) {
            return;
        }

        // This check decides the branch: on failure nothing is decoded and the callback gets the
        // names to download instead.
        boolean ret = BannerFileChecker.checkFiles(context, fileList);
        VLog.log(TAG, LogMessages.getString("") + bannerName + BannerConfigKeys.getKey("") + ret);

        if(!ret) {
            callback.onExeBannerDownloadAsyncTask(bannerName, fileList);
            return;
        }

        List<Bitmap> bitmaps = new ArrayList<Bitmap>();

        for(String file : fileList ) {
            // A missing file gives a null entry, so the list keeps one slot per name in fileList
            // order.
            String fileName = context.getCacheDir().getAbsolutePath() + "" + file;
            Bitmap bitmap;
            bitmap = decodeBitmap(fileName);

            bitmaps.add(bitmap);
        }

        callback.onSetBannerImage(bannerName, bitmaps);
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // Created on the UI thread before doInBackground starts, because fetchProperties loads
        // into this same object and returns it.
        properties = new Properties();

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Properties doInBackground(Integer... arg0) {
        return fetchProperties();
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
    }

    @Override
    public void onPostExecute(Properties result) {
        super.onPostExecute(result);

        // Null means fetchProperties hit a non-200 response or an IOException, so no banner state
        // is touched.
        if( result == null ) {
            return;
        }

        String index = "";
        String mainBanner = LogMessages.getString("");
        String mainBtmBanner = BannerConfigKeys.getKey("");

        version = result.getProperty(index);
        bannerFileList = result.getProperty(mainBanner);
        btmBannerInfo = result.getProperty(mainBtmBanner);

        //! debug
        VLog.log(TAG, LogMessages.getString("") + version);
        VLog.log(TAG, BannerConfigKeys.getKey("") + bannerFileList);
        VLog.log(TAG, LogMessages.getString("") + btmBannerInfo);

        // A non-numeric version such as 12a is only printed, and saveVersion is not called.
        if (version != null && !version.equalsIgnoreCase("")) {
            try {
                //! Banner version 관리
                BannerConfigKeys.saveVersion(context, Integer.parseInt(version));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        // Bottom banners are rebuilt before the main banner images are set or a download is
        // requested.
        parseMainBtmBanners(btmBannerInfo);
        setBannerImages(BannerConfigKeys.getKey(""), BannerFileChecker.splitFileNames(bannerFileList));
    }

    private void parseMainBtmBanners(String banners) {
        if(banners == null) {
            return;
        }

        // Each piece is split again into fields; with four fields only the first three are used,
        // and an entry with fewer than three is skipped.
        String[] bannerArray = banners.split(LogMessages.getString(""));

        // Cleared first so the list holds only entries from this response rather than adding to
        // earlier ones.
        if(Global.mainBtmBanners != null) {
            Global.mainBtmBanners.clear();
        }

        for(String info : bannerArray) {
            String[] arrBannerInfo= info.split(BannerConfigKeys.getKey(""));

            if(arrBannerInfo.length > 2) {
                BannerItem bannerItem = new BannerItem(arrBannerInfo[0], arrBannerInfo[1], arrBannerInfo[2]);
                Global.mainBtmBanners.add(bannerItem);
            }
        }
    }

    private Properties fetchProperties() {

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            responseCode = connection.getResponseCode();

            // Only status 200 reads the body; any other code is logged and ends the fetch with
            // null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                bufferedInput = new BufferedInputStream(inputStream);
                // Properties.load parses the body's key/value lines into the object created in
                // onPreExecute.
                properties.load(new BufferedReader(new InputStreamReader(
                        bufferedInput)));

                bufferedInput.close();
                inputStream.close();
            }
            else {
                VLog.log(TAG, LogMessages.getString("")
                        + responseCode);
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            VLog.log(TAG, BannerConfigKeys.getKey(""));

            if( connection != null ) {
                connection.disconnect();
            }

            return null;
        }

        return properties;
    }

    private Bitmap decodeBitmap(String filePath ) {
        File file = new File(filePath);

        // Returns null when the file is absent; decodeFile also returns null when the file cannot
        // be decoded.
        if(file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        return null;
    }
}
