/*
 * Keeps the phone number and a one-byte carrier code in static fields and returns them through
 * static getters. init fills them from TelephonyManager, while initWithPhone takes the number from
 * the caller. The carrier code comes from substring tests on the network operator name and is 83,
 * 75 or 76. getInstance lazily creates one object, which carries no state because every field is
 * static.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimInfo {
    private static String phoneNumber;
    private static SimInfo instance;

    public static final int FLAG_ZERO = 0;
    public static final int FLAG_ONE = 1;
    public static byte carrierCode;

    /**
     * Only the operator name is read from the device here. The given number is stored after the
     * carrier is chosen.
     */
    public static void initWithPhone(String phoneNum, Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(FileUtils2.decode((Object) ""));
        String operatorName = tm.getNetworkOperatorName();
        if (operatorName.indexOf(AsnReader.decode("")) != -1) {
            carrierCode = 83;
        } else if (operatorName.indexOf(FileUtils2.decode((Object) "")) != -1
                || (operatorName.indexOf(AsnReader.decode("")) == -1
                && operatorName.indexOf(FileUtils2.decode((Object) "")) != -1)) {
            carrierCode = 75;
        } else if (operatorName.indexOf(AsnReader.decode("")) != -1) {
            carrierCode = 76;
        } else {
            carrierCode = 76;
        }
        phoneNumber = phoneNum;
        Logger2.log(String.valueOf(FileUtils2.decode((Object) "")) + carrierCode + AsnReader.decode("") + phoneNumber + FileUtils2.decode((Object) ""));
    }

    public static void init(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(FileUtils2.decode((Object) ""));
        phoneNumber = tm.getLine1Number();
        // getLine1Number may return null. That and two recognised values become the eleven-zero
        // placeholder, so phoneNumber is non-null from here on.
        if (phoneNumber == null) {
            phoneNumber = "00000000000";
        } else if (phoneNumber.equals(AsnReader.decode(""))) {
            phoneNumber = "00000000000";
        } else if (phoneNumber.equals(FileUtils2.decode((Object) ""))) {
            phoneNumber = "00000000000";
        }
        if (phoneNumber.startsWith(AsnReader.decode(""))) {
            // String.replace swaps every occurrence of the target, not only the prefix tested
            // above.
            phoneNumber = phoneNumber.replace(FileUtils2.decode((Object) ""), AsnReader.decode(""));
        }
        String operatorName = tm.getNetworkOperatorName();
        if (operatorName.indexOf(FileUtils2.decode((Object) "")) != -1) {
            carrierCode = 83;
        } else if (operatorName.indexOf(AsnReader.decode("")) != -1
                || (operatorName.indexOf(FileUtils2.decode((Object) "")) == -1
                && operatorName.indexOf(AsnReader.decode("")) != -1)) {
            carrierCode = 75;
        } else if (operatorName.indexOf(FileUtils2.decode((Object) "")) != -1) {
            carrierCode = 76;
        } else {
            carrierCode = 76;
        }
        Logger2.log(String.valueOf(AsnReader.decode("")) + carrierCode + FileUtils2.decode((Object) "") + phoneNumber + AsnReader.decode("") + tm.getNetworkOperator() + FileUtils2.decode((Object) "") + tm.getNetworkOperatorName() + AsnReader.decode(""));
    }

    public static SimInfo getInstance() {
        if (instance == null) {
            instance = new SimInfo();
        }
        return instance;
    }

    public static byte getCarrierCode() {
        return carrierCode;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns the value init assigns on the second carrier match, without reading the device.
     */
    public static byte defaultCarrierCode() {
        return 75;
    }

    public static int defaultFlag() {
        return 0;
    }
}
