/*
 * Bound Android service that hands out one MagiskCheckBinder, and holds the name list and log tag
 * that the binder reads.
 */
package com.WellaVik.mVaccine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.IMvcIsolService;
import com.dalleria.mvaccine.crypto.TextDecoder;

public final class MvcIsolService extends Service {
    /**
     * Created along with the service and passed this, so every bind returns the same instance,
     * tied to this service's name array.
     */
    private final IMvcIsolService.Stub binder = new MagiskCheckBinder(this);
    static final String TAG;
    /**
     * Package-private and not final, so the binder in this package can read it directly. The
     * binder iterates over all entries on every check.
     */
    String[] suspiciousNames = new String[]{
            TextDecoder.decode(""),
            TextDecoder.decode(""),
            TextDecoder.decode(""),
            TextDecoder.decode(""),
    };

    static {
        TAG = "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
