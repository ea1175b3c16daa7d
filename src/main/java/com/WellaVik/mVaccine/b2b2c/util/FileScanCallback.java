/*
 * Callback through which a file scan hands back its FileScanResult.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import com.WellaVik.mVaccine.result.file.FileScanResult;

public interface FileScanCallback {
    void onFileScanned(FileScanResult result);
}
