/*
 * Downloads one image per URL argument on AsyncTask's background thread and decodes each into a
 * Bitmap. It saves each decoded image as a PNG under the app cache directory, then hands the whole
 * list to the BannerCallback together with imageKey on the main thread. The downloads run one
 * after another and reuse the connection, inputStream, bitmap and responseCode fields, so those
 * fields hold only the most recent download's state.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class BannerDownloadAsyncTask extends AsyncTask<String, Integer, List<Bitmap>> {
	public static String TAG = "";

	public BannerCallback listener;
	public String imageKey;
	/**
	 * Prefixed to every argument before the URL is built, so arguments are relative to it when it
	 * is set.
	 */
	public String urlPrefix = "";
	public InputStream inputStream = null;
	public Bitmap bitmap = null;
	public HttpURLConnection connection = null;
	public int responseCode = -1;
	public Context appContext;

	public BannerDownloadAsyncTask(Context context, String key, BannerCallback callback) {
		listener = callback;
		imageKey = key;
		appContext = context;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public List<Bitmap> doInBackground(String... params) {
		int count = params.length;
		List<Bitmap> list = new ArrayList<Bitmap>();
		for (int i = 0; i < count; i++) {
			Bitmap bm = downloadBitmap(params[i]);
			list.add(bm);
			// save image
			if (saveBitmap(bm, params[i])) {
				VLog.log(TAG, LogMessages.getMessage("") + params[i]);

			} else {
				VLog.log(TAG, LogMessages.getMessage("") + params[i]);

			}
		}
		return list;
	}

	@Override
	public void onProgressUpdate(Integer... progress) {
	}

	@Override
	public void onPostExecute(List<Bitmap> result) {
		super.onPostExecute(result);
		// callback
		if (result.size() > 0) {
			listener.onSetBannerImage(imageKey, result);
		}
	}

	private Bitmap downloadBitmap(String url) {
		try {
			URL aURL = new URL(urlPrefix + url);
			connection = (HttpURLConnection) aURL.openConnection();

			connection.setDoInput(true);
			connection.connect();
			responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStream = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				VLog.log(TAG, LogMessages.getMessage("") + url);

				return bitmap;
			} else {
				VLog.log(TAG, LogMessages.getMessage("") + url);

				return null;
			}
		} catch (IOException e) {
			VLog.log(TAG, LogMessages.getMessage(""));

			// The connection is disconnected only on this failure path.
			if (connection != null)
				connection.disconnect();
			return null;
		}
	}

	private boolean saveBitmap( Bitmap bitmap, String url ) {

		if (bitmap == null) {
			return false;
		}

	    // The url text is appended straight to the cache path, so "/b.png" becomes
	    // "<cache>/b.png".
	    File showImgFile = new File( appContext.getCacheDir().getAbsolutePath() + "" + url );
		FileOutputStream fileOutputStream = null;

		try {
			// Canonical paths resolve ".." and links, so a url that climbs out of the cache
			// directory is refused before any file is created.
			if (!isInsideDirectory(appContext.getCacheDir(), showImgFile)) {
				return false;
			}
			showImgFile.createNewFile();
			fileOutputStream = new FileOutputStream(showImgFile);
			Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

			// PNG is lossless, so the quality value 90 is ignored by compress.
			bitmap.compress( compressFormat, 90, fileOutputStream );

			fileOutputStream.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/cache2/x" from matching the base
		// "/data/cache".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
}
