/*
 * Static Android helpers for text encoding (Base64, URL, hex listing), clock and UTC time strings,
 * JSON merging, broadcasts to a web-page receiver, root detection, photo downsampling with EXIF
 * orientation correction, and signing-certificate digests. The methods are independent and keep no
 * mutable state; they share only the constant path list and the date pattern. Most helpers catch
 * their own exceptions and return "", null or false instead of throwing. checkRooting chains the
 * path list, CommonUtil and isInstalledByGooglePlayStore. resizeToRotate writes "Resize_" images
 * to the public Pictures folder, and delResizeFile removes them, so call it once a resized image
 * is no longer needed.
 */
package com.ck.health.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.ck.health.AppConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CKhealthAppUtil {

    /**
     * 'T' and 'Z' are quoted literals, so the trailing Z is fixed text. It is only correct because
     * both UTC formatters below set their time zone to UTC before formatting.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * checkRooting treats the existence of any one of these paths as a rooted device.
     */
    static final String[] files = { "/sbin/su", "/system/su", "/system/bin/su", "/system/sbin/su", "/system/xbin/su", "/system/xbin/mu", "/system/bin/.ext/.su", "/system/bin/.ext", "/system/xbin/.ext", "/system/usr/su-backup", "/data/data/com.noshufou.android.su", "/system/app/Superuser.apk", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su" };
    static final String[] packages = { "com.devadvance.rootcloak", "com.devadvance.rootcloakplus", "com.koushikdutta.superuser", "com.thirdparty.superuser", "eu.chainfire.supersu", "de.robv.android.xposed.installer", "com.saurik.substrate", "com.zachspong.temprootremovejb", "com.amphoras.hidemyroot", "com.amphoras.hidemyrootadfree", "com.formyhm.hiderootPremium", "com.formyhm.hideroot", "com.noshufou.android.su", "com.noshufou.android.su.elite", "com.yellowes.su", "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root", "com.smedialink.oneclickroot", "com.zhiqupk.root.global", "com.alephzain.framaroot" };


    //실행 중인 앱의 패키지명이 이걸로 시작하면 루팅 앱이라고 판단
    private static boolean isInstalledAnotherApp(Context context, final String PackageName) {
        try {
            final PackageManager pm = context.getPackageManager();
            final Intent i = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> packages = pm.queryIntentActivities(i, 0);
            for (ResolveInfo packageInfo : packages) {
                if (packageInfo.activityInfo.packageName.startsWith(PackageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            //Do nothing
        }
        return false;
    }

    /**
     * Encodes the title's bytes in the platform default charset, then strips '+', '/' and '=' so
     * the key holds only letters and digits. For example, "ab" encodes to "YWI=" and becomes
     * "YWI". Because characters are removed, the key cannot be decoded back, and a null title
     * gives "".
     */
    public static String makePushTitleKey(String title){
        if( title == null ) return "";
        title = encodeBase64( title.getBytes() ).replace("+", "").replace("/", "").replace("=", "");
        GLog.i( title );
        return title;
    }

    public static String encodeBase64(byte[] enc ){
        String result = "";
        try{
            // NO_WRAP keeps the output on one line. Any failure leaves the result as "".
            result = Base64.encodeToString(enc, Base64.NO_WRAP);
        }catch (Throwable e){}
        return result;
    }

    public static byte[] decodeBase64(String dec ){
        byte[] result = null;
        try{
             // Returns null rather than throwing when the input is null or not valid Base64.
             result = Base64.decode(dec, Base64.DEFAULT);
        }catch (Throwable e){}
        return result;
    }

    public static String urlEncoding(String body, String charType ){
        String result = "";
        try{
            // An unsupported charset name or a null body is swallowed, and "" is returned.
            result = URLEncoder.encode(body, charType);
        }catch (Throwable e){}
        return result;
    }

    public static String urlDecoding(String body, String charType ){
        String result = "";
        try{
            // Malformed escapes or an unsupported charset give "" instead of an exception.
            result = URLDecoder.decode(body, charType);
        }catch (Throwable e){}
        return result;
    }

    public static String convertByteArrayToString(byte[] arr ){
        String result = "";
        try{
            StringBuilder builder = new StringBuilder();
            for(int index = 0; index < arr.length; index++ ){
                // Formatting a Byte with %X gives its unsigned value, so the array {1, -1} becomes
                // "0x01, 0xFF". A null array throws inside the try, and "" is returned.
                builder.append( String.format("0x%02X", arr[index]) );
                if(index < arr.length - 1){
                    builder.append(", ");
                }
            }
            result = builder.toString();
        }catch (Throwable e){}
        return result;
    }

    public static String getNowTimeUTCFormat(){
        SimpleDateFormat DATEFORMAT = new SimpleDateFormat(DATE_FORMAT);
        DATEFORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return DATEFORMAT.format(calendar.getTime());
    }

    public static String getNowTimePlusSecondUTCFormat(int second){
        SimpleDateFormat DATEFORMAT = new SimpleDateFormat(DATE_FORMAT);
        DATEFORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The result is the current time plus one fixed minute plus the given seconds. Passing 30
        // yields a time 90 seconds ahead, and a negative value moves it back.
        calendar.add(Calendar.MINUTE, 1);

        calendar.add(Calendar.SECOND, second );
        return DATEFORMAT.format(calendar.getTime());
    }

    /**
     * Shallow merge into a new object: all keys of object1 are copied, then object2's keys are
     * added. On a duplicate key, object2's value replaces object1's. Neither argument is modified.
     */
    public static JsonObject merge(JsonObject object1, JsonObject object2) {
        JsonObject result = new JsonObject();
        for(Map.Entry<String, JsonElement> entry : object1.entrySet()) {
            result.add(entry.getKey(), entry.getValue());
        }
        for(Map.Entry<String, JsonElement> entry : object2.entrySet()) {
            result.add(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Mutates and returns target. A key missing from target is copied over, a non-object value in
     * source overwrites target's, and a key whose values are objects on both sides merges
     * recursively. For example, source {"a":{"x":1}} into target {"a":{"y":2},"b":3} gives
     * {"a":{"y":2,"x":1},"b":3}. If source holds an object but target holds a non-object at that
     * key, getJSONObject throws JSONException.
     */
    public static JSONObject deepMerge(JSONObject source, JSONObject target) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.get(key);
            if (!target.has(key)) {
                target.put(key, value);
            } else {
                if (value instanceof JSONObject) {
                    JSONObject valueJson = (JSONObject)value;
                    deepMerge(valueJson, target.getJSONObject(key));
                } else {
                    target.put(key, value);
                }
            }
        }
        return target;
    }



    /**
     * Splits a second count into "HH:MM:SS". For 3725, seconds = 5, minutes = 125 / 60 = 2 and
     * hours = 1, giving "01:02:05". Hours are not capped at 24.
     */
    public static String getHourMinSec(int secondTime ){
        int time = secondTime%60;
        int min = 0;
        if(secondTime > 60*60 ){
            min = (secondTime%(60*60)/60);
        }else{
             min = secondTime/60;
        }
        return zeroCheck(secondTime/(60*60)) + ":"+ zeroCheck(min) + ":" + zeroCheck(time);
    }

    /**
     * Same split as getHourMinSec, but the seconds are dropped without rounding. For example, 59
     * seconds gives "00:00".
     */
    public static String getHourMin(int secondTime ){
        int time = secondTime%60;
        int min = 0;
        if(secondTime > 60*60 ){
            min = (secondTime%(60*60)/60);
        }else{
            min = secondTime/60;
        }
        return zeroCheck(secondTime/(60*60)) + ":"+ zeroCheck(min);
    }

    /**
     * Pads values below 10 to two digits. A value of 60 maps to "00" to cover the exactly-one-hour
     * case above.
     */
    public static String zeroCheck(int second ){
        if(second == 60 ) return "00";
        return  (second < 10 ? "0"+second : second+"");
    }

    public static String nowTimeYYYYMMDDHHMM(){
        // Uses the device's default time zone and locale, unlike the UTC formatters above.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd. HH:mm");
        return format.format(new Date( System.currentTimeMillis() ));
    }

    public static String nowTimeYYYYMMDD(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date( System.currentTimeMillis() ));
    }

    public static String nowTimeHH(){
        SimpleDateFormat format = new SimpleDateFormat("HH");
        return format.format(new Date( System.currentTimeMillis() ));
    }



    public static String getLocale(Context mContext ) {
        // Reads only the first, highest-priority locale and returns its language code, such as
        // "ko" or "en". Configuration.getLocales needs API level 24.
        return mContext.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * All three senders use the same action through LocalBroadcastManager, so only receivers
     * registered in this process get them. They differ only in which extras are present: none,
     * DATA, or DATA plus TYPE.
     */
    public static void startSettingWebpage(Context mContext ){
        Intent intent = new Intent();
        intent.setAction(AppConstants.APP_TO_WEB_EVENT_RECEIVER);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static void sendMeasurementDataWebpage(Context mContext,  String data ){
        Intent intent = new Intent();
        intent.setAction(AppConstants.APP_TO_WEB_EVENT_RECEIVER);
        intent.putExtra("DATA", data );
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static void sendEventWebpage(Context mContext, String data, String type ){
        Intent intent = new Intent();
        intent.setAction(AppConstants.APP_TO_WEB_EVENT_RECEIVER);
        intent.putExtra("DATA", data );
        // TYPE is left out, not set to null, so a receiver can tell an untyped event by the
        // missing extra.
        if( type != null ) {
            intent.putExtra("TYPE", type );
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Returns true at the first sign found, in this order: test-keys build tags, an existing path
     * from files, CommonUtil.checkRooting returning anything but "0", an install neither from the Play Store
     * nor under /system/, and a successful start of "su". It always returns false while
     * GLog.isRootingCheck is off.
     */
    public static boolean checkRooting(Context targetApp) {
        if(GLog.isRootingCheck == false){
            return false;
        }

        if( "stage".equals("real") || "dev".equals("real") )return false;

        String tag = Build.TAGS;
        PackageManager manager = targetApp.getPackageManager();

        if ((tag != null && tag.contains("test-keys"))) return true;

        for (String path : files){
            if ((new File(path)).exists()){
                return true;
            }
        }

        // mVaccine rooting check
        final boolean isToolBoxedRoot = !("0".equals(CommonUtil.checkRooting(targetApp, true) ));

        if( isToolBoxedRoot ) {
            return true;
        }

        // GooglePlay Checker
        if( isInstalledByGooglePlayStore(targetApp) == false ){
            return true;
        }

        boolean isSuExists = false;
        try {
            // exec only succeeds if an "su" binary can be found and started. The process is
            // destroyed at once without being given any command. An IOException when it is missing
            // lands in the catch.
            Process process = Runtime.getRuntime().exec("su");
            isSuExists = true;
            process.destroy();
        } catch (Exception e) {
            isSuExists = false;
        }

        if (isSuExists) {
            return true;
        }

        return false;
    }

    public static Uri resizeToRotate(Context mContext, Uri sourceUri, int resizeDegree){
        InputStream in = null;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            in = mContext.getContentResolver().openInputStream(sourceUri);
            // The first decode reads only the image dimensions without allocating pixels. The
            // stream is then used up, so it is closed here and reopened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            closeQuietly(in);
            int nWidth = options.outWidth;
            int nHeight = options.outHeight;
            int nScale = 1;
            // Halves the size while both halved sides stay at least resizeDegree. For a 4000x3000
            // image with resizeDegree 1000, one step gives 2000x1500 with scale 2; the next
            // halving would give 1000x750, and 750 < 1000 stops the loop, so inSampleSize is 2.
            while (true) {
                if (nWidth/2 < resizeDegree || nHeight/2 < resizeDegree) {
                    break;
                }
                nWidth/=2;
                nHeight/=2;
                nScale*=2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = nScale; //이미지를 얼만큼 줄일 것인지...
            in = mContext.getContentResolver().openInputStream(sourceUri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        String path = null;
        Cursor cursor = null;
        try {
            String[] buff = { MediaStore.Images.Media.DATA };
            ContentResolver contentResolver = mContext.getContentResolver();
            // Looks up the file path behind a MediaStore URI, because ExifInterface here is built
            // from a path. Any failure, such as a file: URI or a missing column, falls back to the
            // URI text with "file:" removed.
            cursor = contentResolver.query(sourceUri, buff, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(buff[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
        }catch( Exception e ){
            path = sourceUri.toString().replace("file:", "");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // EXIF 방향값 만큼 회전
        try {

            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A content URI with no file path has no EXIF reader: the image is kept as it is stored
            int exifOrientation = exif == null ? ExifInterface.ORIENTATION_UNDEFINED : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Bitmap rotateBitmap = null;

            Matrix matrix = new Matrix();
            boolean isMatrix = false;

            switch (exifOrientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    isMatrix = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    isMatrix = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // -90 equals the 270-degree clockwise rotation the EXIF value asks for.
                    matrix.setRotate(-90);
                    isMatrix = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    isMatrix = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // A 180-degree turn followed by a horizontal mirror equals a vertical flip.
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    isMatrix = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    // TRANSPOSE and TRANSVERSE are a quarter turn followed by a horizontal mirror,
                    // in opposite directions.
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    isMatrix = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    isMatrix = true;
                    break;
            }


            try {
                if (isMatrix) {
                    rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // Once the rotated copy exists, the source bitmap is recycled to free its
                    // pixels. From here on, only rotateBitmap may be used when isMatrix is true,
                    // which is why compress picks the bitmap by isMatrix.
                    bitmap.recycle();
                }

                // Turns "/sdcard/DCIM/a.jpg" into "/a.jpg", then "Resize_/a.jpg", and then
                // "Resize_a.jpg" once the slash is removed. Two sources with the same file name
                // write to the same output file.
                String sourceFileName = path.substring(path.lastIndexOf("/"), path.length());
                sourceFileName = "Resize_" + sourceFileName;

                sourceFileName = sourceFileName.replace("/", "");

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "");
                File file = new File(dir + "/" + sourceFileName);

                OutputStream out = null;
                try {
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    if (isMatrix) {
                        // The output is always JPEG at quality 100, whatever the source format.
                        rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return Uri.fromFile(file);
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Accepts null so callers can use it in finally blocks whether or not a stream was opened.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void delResizeFile(){
        try {
            // Deletes only top-level files in the public Pictures directory whose names start with
            // "Resize_", the prefix resizeToRotate writes. If the directory cannot be listed,
            // listFiles returns null and the catch handles it.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "");
            File[] files = dir.listFiles();
            for( int index = 0; index < files.length; index++ ){
                if(files[index].getName().startsWith( "Resize_" )){
                    files[index].delete();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static boolean isInstalledByGooglePlayStore(Context context) {

        //Check how is installed
        String packageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();

        // getInstallerPackageName returns null for sideloaded installs, which then fall through to
        // the system-path check. "com.android.vending" is the Play Store's package name.
        String storeName = manager.getInstallerPackageName(packageName);
        String systemAppPath = null;
        if (    "com.android.vending".equalsIgnoreCase(storeName) ){
            return true;
        }

        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
            systemAppPath = appInfo.publicSourceDir;
        }catch (Throwable e) {
            e.printStackTrace();
        }
        // Apps preinstalled on the system image have their APK under /system/ and are accepted
        // even without an installer.
        if (systemAppPath != null && systemAppPath.startsWith("/system/")) {
            return true;
        }

        return false;
    }



    public static String getSingMD5(Context c) {

        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, because the loop returns in its first pass. With
            // no signatures, or on any exception, "" is returned.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                byte[] digest = md.digest();
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < digest.length; i++)
                    hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));

                return hexString.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getSingSHA256(Context c) {

        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(signature.toByteArray());
                byte[] digest = md.digest();
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < digest.length; i++)
                    hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));

                return hexString.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
