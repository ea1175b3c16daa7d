package com.ck.health;

import java.util.UUID;

/**
 * Values shared across the app: the local broadcast that carries results to the web page, the user
 * data that the page hands over (setPreference "footer"/"initmain"), and the GATT ids of the BLE
 * heart-rate profile.
 */
public class AppConstants {
    public static final String APP_TO_WEB_EVENT_RECEIVER = "com.ck.health.APP_TO_WEB_EVENT_RECEIVER";

    /** The page's app-info JSON; CkHealthApi builds every request body on it. Empty until the page sets it. */
    public static String APP_INFO_JSON = "";
    public static String USER_NICK_NAME = "";
    public static String USER_DISPLAY_NICK_NAME = "";

    public static final UUID HEART_RATE_SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HEART_RATE_MEASUREMENT_CHAR_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
