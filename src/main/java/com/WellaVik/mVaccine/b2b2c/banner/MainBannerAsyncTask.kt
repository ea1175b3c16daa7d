/*
 * Fetches a remote properties file and applies the banner settings it carries. onPreExecute runs
 * first on the main thread and prepares the shared url and remoteProperties fields. doInBackground
 * reads those fields on a worker thread and returns the loaded Properties or null. onPostExecute,
 * back on the main thread, stores the interval through BannerSettings and rebuilds
 * Global.mainBtmBanners. It then either asks the listener to download the slide images or hands it
 * bitmaps decoded from the cache.
 */
package com.WellaVik.mVaccine.b2b2c.banner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask

import com.WellaVik.mVaccine.b2b2c.util.BannerSettings
import com.WellaVik.mVaccine.b2b2c.util.Global
import com.WellaVik.mVaccine.util.AppUtil
import com.solrelia.smartmedic.Logger2

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import java.util.Properties

class MainBannerAsyncTask(
        private val listener: BannerCallback?,
        private val context: Context
) : AsyncTask<Int, Int, Properties?>() {
    /**
     * It is parsed into url in onPreExecute; if parsing fails, url stays null and no request is
     * made.
     */
    private val configUrlString = ""
    private var remoteProperties: Properties? = null
    private var url: URL? = null
    private var bannerInterval: String? = null
    private var slideImages: String? = null
    private var bannerList: String? = null

    /**
     * A null string leaves Global.mainBtmBanners untouched; otherwise the list is cleared and
     * rebuilt, so a repeated run replaces its contents instead of appending.
     */
    private fun parseBanners(str: String?) {
        if (str == null) return
        val banners: Array<String> = str.split("".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        Global.mainBtmBanners.clear()
        for (banner in banners) {
            val values: Array<String> = banner.split("".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // An entry with 2 fields is skipped; one with 4 fields keeps the first three and
            // ignores the rest.
            if (values.size > 2) { // title, url, image는 필수임
                val item = BannerItem(values[0], values[1], values[2])
                Global.mainBtmBanners.add(item)
            }
        }
    }

    /**
     * Depends on url having been set in onPreExecute, which the AsyncTask lifecycle runs before
     * this method.
     */
    override fun doInBackground(vararg params: Int?): Properties? {
        return loadRemoteProperties()
    }

    override fun onPostExecute(properties: Properties?) {
        super.onPostExecute(properties)
        // A failed or non-200 fetch yields null here, so the interval, the banner list and the
        // images are all left as they were.
        if (properties == null) return
        bannerInterval = properties.getProperty("")
        slideImages = properties.getProperty("")
        bannerList = properties.getProperty("")
        Logger2.info(logTag, "" + bannerInterval)
        Logger2.info(logTag, "" + slideImages)
        Logger2.info(logTag, "" + bannerList)
        // A value that doesn't parse as an Int is only logged, and the stored interval stays
        // unchanged.
        if (bannerInterval != null && !bannerInterval.equals("", ignoreCase = true)) {
            try {
                val interval = bannerInterval!!.toInt()
                BannerSettings.setInterval(context, interval)
            } catch (ex: NumberFormatException) {
                Logger2.error(logTag, "" + ex.message)
            }
        }
        // 하단 배너 정보 저장
        parseBanners(bannerList)
        // 슬라이드 배너 이미지 로드 (캐시에 없으면 다운로드)
        loadBannerImages("", AppUtil.getSlideBannerArray(slideImages))
    }

    protected override fun onProgressUpdate(vararg values: Int?) {}
    override fun onPreExecute() {
        super.onPreExecute()
        remoteProperties = Properties()
        try {
            url = URL(configUrlString)
        } catch (e: MalformedURLException) {
            Logger2.error(logTag, "" + e.message)
        }
    }

    /**
     * Returns the filled Properties only on HTTP 200. A null url, a failed openConnection, a
     * non-200 code or an IOException all give null. The finally block disconnects on every path
     * after the cast, including the early return inside use.
     */
    private fun loadRemoteProperties(): Properties? {
        var connection: HttpURLConnection? = null
        val httpConnection: URLConnection? = try { url?.openConnection() } catch (ex: IOException) { null }
        if (httpConnection == null) return null
        else connection = httpConnection as HttpURLConnection
        try {
            connection.doInput = true
            connection.connect()
            val responseCode = connection.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Logger2.info(logTag, "" + responseCode)
            } else {
                val inputStream = connection.inputStream
                BufferedInputStream(inputStream).use { bis ->
                    InputStreamReader(bis).use { isr ->
                        remoteProperties?.load(BufferedReader(isr))
                        // Returning here first closes the reader and the stream through both use
                        // blocks, and then the finally block runs.
                        return remoteProperties
                    }
                }
            }
        } catch (ex: IOException) {
            Logger2.error(logTag, "" + ex.message)
            Logger2.info(logTag, "")
        } finally {
            connection?.disconnect()
        }
        return null
    }

    /**
     * Does nothing without a listener or with no image names. When AppUtil.isAllExsitInCache
     * returns false, downloading is left to the listener. Otherwise the bitmaps are handed over in
     * the same order and count as the names.
     */
    private fun loadBannerImages(key: String, images: Array<String>?) {
        if (listener == null || images == null || images.size == 0) return
        val isBannerExists = AppUtil.isAllExsitInCache(context, images)
        Logger2.info(logTag, "" + key + "" + isBannerExists)
        if (!isBannerExists) {
            listener.onExeBannerDownloadAsyncTask(key, images)
        } else {
            val bitmaps = ArrayList<Bitmap?>()
            for (file in images!!) {
                // A name such as banner1.png is read from <cacheDir>/banner1.png; a missing or
                // undecodable file adds a null entry, which keeps each position matched to its
                // name.
                bitmaps.add(loadBitmap(context!!.cacheDir.absolutePath + "/" + file))
            }
            listener.onSetBannerImage(key, bitmaps)
        }
    }

    /**
     * Returns null when the file is absent; BitmapFactory.decodeFile also returns null when the
     * file cannot be decoded.
     */
    private fun loadBitmap(url: String?): Bitmap? {
        var bitmap: Bitmap? = null
        val localFile = File(url)
        if (localFile.exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(localFile.absolutePath)
            } catch (ex: FileNotFoundException) {
            }
        }
        return bitmap
    }

    companion object {
        private val logTag = ""
    }
}
