package com.solrelia.smartmedic.core;

import android.content.Context;

import com.bitdefender.antimalware.BDOfflineAVException;
import com.bitdefender.antimalware.BDOfflineAVSDK;

/** Starts the second (Bitdefender) engine on its engine and signature folders. */
public final class Util {
    private Util() {
    }

    public static BDOfflineAVSDK initSdk(Context context, String enginePath, String signaturePath) throws BDOfflineAVException {
        return new BDOfflineAVSDK(enginePath, signaturePath);
    }
}
