/*
 * A bound service whose binder answers one call, the package name of the app hosting it; every
 * bind hands back the same stub instance.
 */
package com.ixvivia.appiron.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The bound service of AppIron's authentication (declared in the manifest). */
public class AppIronService extends Service {
    /**
     * The call goes to the enclosing service's own getPackageName.
     */
    private final IAppIronService.Stub binder = new IAppIronService.Stub() {
        @Override
        public String getPackageName() {
            return AppIronService.this.getPackageName();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
