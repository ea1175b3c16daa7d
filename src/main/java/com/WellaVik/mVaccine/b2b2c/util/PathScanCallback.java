/*
 * Callback through which a path scan hands back its PathScanResult.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import com.WellaVik.mVaccine.result.file.PathScanResult;

public interface PathScanCallback {
    void onPathScanned(PathScanResult result);
}
