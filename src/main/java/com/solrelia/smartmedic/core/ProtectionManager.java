/*
 * Passes calls straight through: resetProtection hands the context to DeviceController.resetFiles,
 * isRooted returns EnvironmentChecker's answer, and the shared INSTANCE's reset calls
 * resetProtection.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import com.solrelia.smartmedic.DeviceController;

/** Resets the engine's protection state (its installed files) and reports rooting. */
public final class ProtectionManager {
    public static final ProtectionManager INSTANCE = new ProtectionManager();

    private ProtectionManager() {
    }

    public static void resetProtection(Context context) {
        DeviceController.resetFiles(context);
    }

    public static boolean isRooted(Context context) {
        return EnvironmentChecker.isRooted(context);
    }

    public void reset(Context context) {
        resetProtection(context);
    }
}
