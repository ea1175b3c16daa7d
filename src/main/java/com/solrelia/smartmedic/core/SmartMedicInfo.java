package com.solrelia.smartmedic.core;

import android.content.Context;

import com.solrelia.smartmedic.DeviceController;

import java.io.File;

/**
 * Version and licence information of the engine, read from the engine's version file in the files
 * folder (written when the engine data is installed or updated).
 */
public final class SmartMedicInfo {
    static final String INFO_FILE = "smartmedic_info.properties";
    private static SmartMedicInfo instance;
    private final Context context;

    private SmartMedicInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SmartMedicInfo getInstance(Context context) {
        if (instance == null) {
            instance = new SmartMedicInfo(context);
        }
        return instance;
    }

    private String read(String key, String fallback) {
        String value = DeviceController.readProperty(context, new File(context.getFilesDir(), INFO_FILE).getAbsolutePath(), key);
        return value.isEmpty() ? fallback : value;
    }

    public String getVersion() {
        return read("version", "0");
    }

    public String getSubVersion() {
        return read("subVersion", "0");
    }

    public String getExtraVersion() {
        return read("extraVersion", "0");
    }

    public String engineVersion() {
        return read("engineVersion", "0");
    }

    public String getEngineVersion() {
        return engineVersion();
    }

    public String patternVersion() {
        return read("patternVersion", "0");
    }

    public String getPatternVersion() {
        return patternVersion();
    }

    /** The pattern version without its date part. */
    public String getPatternVersionOnly() {
        String version = patternVersion();
        int dot = version.indexOf('.');
        return dot < 0 ? version : version.substring(0, dot);
    }

    public String dbVersion() {
        return read("dbVersion", "0");
    }

    /** Date of the engine database, yyyyMMdd. */
    public String dbDate() {
        return read("dbDate", "");
    }

    public String getDate() {
        return dbDate();
    }

    /** True when the engine database is less than a week old. */
    public boolean isDbCurrent() {
        try {
            java.util.Date date = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(dbDate());
            return date != null && System.currentTimeMillis() - date.getTime() < Constants.ONE_WEEK;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    public String getLicenseKey() {
        return Constants.license_key;
    }

    public String getProductName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The update server's last answer, as saved with the version file. */
    public String getServerStatus() {
        return read("serverStatus", "");
    }
}
