package com.ixvivia.appiron.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The integrity service that AppIron binds while it authenticates the app (AppIronService). */
public interface IAppIronService extends IInterface {
    /** The package name of the app the service runs in. */
    String getPackageName();

    /** The in-process binder of AppIronService. */
    abstract class Stub extends Binder implements IAppIronService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service behind a binder of this process, or null. */
        public static IAppIronService asInterface(IBinder binder) {
            return binder instanceof IAppIronService ? (IAppIronService) binder : null;
        }
    }
}
