/*
 * Callback with no arguments, called to signal that an operation has finished.
 */
package com.WellaVik.mVaccine.b2b2c.util;

public interface DoneCallback {
    void onDone();
}
