/*
 * Tracks Wi-Fi and mobile data connectivity through ConnectivityManager and can switch Wi-Fi on or
 * off through WifiManager. connectIfNeeded, connectWifi and isNetworkConnected each read fresh
 * NetworkInfo and store it in the public fields, so those fields hold the state seen at the last
 * call. When Wi-Fi is down and auto-connect is enabled, connectIfNeeded first tries to switch
 * Wi-Fi on and only then falls back to mobile data. unscramble is a static text helper that other
 * classes call.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.StringDecoder;
import com.dalleria.mvaccine.crypto.TextDecoder;

public final class AutoConnections {

    public ConnectivityManager connectivityManager; 

    public WifiManager wifiManager; 

    public TelephonyManager telephonyManager; 

    /**
     * Refreshed by connectIfNeeded and isNetworkConnected; mobileInfo can be null when no mobile
     * network type is reported.
     */
    public NetworkInfo wifiInfo, mobileInfo; 

    /**
     * Snapshots from the last check. The mobile pair keeps its earlier value whenever no mobile
     * NetworkInfo is returned.
     */
    public boolean wifiAvailable; 
    public boolean wifiConnected; 
    public boolean mobileAvailable; 
    public boolean mobileConnected; 
    public boolean cellularReady; 
    public boolean cellularEnabled; 

    public boolean autoConnectEnabled; //  Automatically connect to Wi-Fi network
    /**
     * Only stored and read through its accessors here.
     */
    public boolean autoConnectPending; 
    
    public ConfigDao configDao; 

    /**
     * Switches Wi-Fi on or off.
     * @return false if Wi-Fi is switched on but not connected yet
     */
    public boolean connectWifi(boolean enable) throws Exception
    {
        ConnectivityManager cm = connectivityManager; 
        boolean success = true; 
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 

        // Read before Wi-Fi is switched, so the test after setWifiEnabled still sees the state
        // from before the switch.
        wifiAvailable = info.isAvailable(); 
        wifiConnected = info.isConnected(); 
        if (enable) {
            if (wifiManager.isWifiEnabled()) {
                // When Wi-Fi is already on, nothing is switched and the result is just whether it
                // is connected.
                return wifiConnected; 
            }
            wifiManager.setWifiEnabled(true); 
            if (wifiAvailable && info.isConnectedOrConnecting() && info.isConnected()) {
                return true; 
            }
            // After switching Wi-Fi on, the method returns false unless the earlier reading was
            // already connected, so the caller has to check again later.
            success = false; 
        } else {
            if (wifiManager.isWifiEnabled()) {
                // Switching Wi-Fi off always returns true.
                wifiManager.setWifiEnabled(false); 
            }
        }
        return success; 
    }

    /**
     * @return true if a Wi-Fi or mobile connection is available.
     */
    public boolean connectIfNeeded()
    {
        boolean connectionSuccess = false; 
        ConnectivityManager cm = connectivityManager; 
        wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
        mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 

        wifiAvailable = wifiInfo.isAvailable(); 
        wifiConnected = wifiInfo.isConnected(); 

        // Wi-Fi is preferred; mobile data is checked only when Wi-Fi is not connected and could
        // not be brought up.
        if (wifiConnected) {
            connectionSuccess = true; 
        } else {
            // These logs are written only when Constants.debug is set.
            if (Constants.debug) {
                Log.d("SmartMedic", TextDecoder.decode("") + wifiConnected); 
                Log.d("SmartMedic", StringDecoder.decode("")
                    + wifiAvailable);
                Log.d("SmartMedic", TextDecoder.decode("")
                    + autoConnectEnabled);
            }
            if (autoConnectEnabled) {
                try {
                    connectionSuccess = connectWifi(true); 
                } catch (Exception e) {
                    // A failure to switch Wi-Fi leaves connectionSuccess false, and the mobile
                    // check still runs.
                    e.printStackTrace(); 
                }
            }
            if (!connectionSuccess) {
                // Without mobile NetworkInfo, mobileConnected keeps its value from an earlier call
                // and that value decides the result.
                if (mobileInfo != null) {
                    mobileConnected = mobileInfo.isConnected(); 
                    mobileAvailable = mobileInfo.isAvailable(); 
                }

                if (Constants.debug) {
                    Log.d("SmartMedic", StringDecoder.decode("")
                        + mobileAvailable);
                    Log.d("SmartMedic", TextDecoder.decode("")
                        + mobileConnected);
                }
                if (mobileConnected) {
                    connectionSuccess = true; 
                }
            }
        }
        return connectionSuccess; 
    }

    /**
     * Checks whether the device is connected over Wi-Fi or mobile data.
     */
    public boolean isNetworkConnected()
    {
        // Also refreshes the cached NetworkInfo fields; a null mobileInfo counts as not connected.
        wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
        mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 

        if (wifiInfo.isConnected()
                || (mobileInfo != null && mobileInfo.isConnected())) {
            return true; 
        }
        if (!wifiInfo.isConnected() && mobileInfo != null) {
            mobileInfo.isConnected(); 
        }
        return false; 
    }

    /**
     * The service names come from the decoder calls, and each result is cast to its manager type,
     * so a name that returns another kind of service fails with ClassCastException.
     */
    public AutoConnections(Context context)
    {
        telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("")); 
        wifiManager = (WifiManager) context.getSystemService(TextDecoder.decode("")); 
        connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode("")); 
    
    }

    public boolean getAutoConnectPending()
    {
        return autoConnectPending; 
    }

    public void setAutoConnectPending(boolean autoConnectPending)
    {
        this.autoConnectPending = autoConnectPending; 
    }

    public void setAutoConnectEnabled(boolean autoConnectEnabled)
    {
        this.autoConnectEnabled = autoConnectEnabled; 
    }

    public boolean getAutoConnectEnabled()
    {
        return autoConnectEnabled; 
    }

    // XORs characters from the end, alternating keys 0x2D and 0x7A
    public static String unscramble(String text) {
        // Parity is counted from the last character: in a 3-character string, indexes 2 and 0 use
        // 0x2D and index 1 uses 0x7A. XOR undoes itself, so applying the method twice returns the
        // input.
        char[] encodedStringChars = new char[text.length()];
        for (int i = encodedStringChars.length - 1; i >= 0; i--) {
            encodedStringChars[i] = (char) (text.charAt(i) ^ 0x2D);
            // The pre-decrement moves to the paired character, and the break stops an odd-length
            // string at index 0 without reading index -1.
            if (--i < 0 ) break;
            encodedStringChars[i] = (char) (text.charAt(i) ^ 0x7A);
        }
        return new String(encodedStringChars);
    } 
}
