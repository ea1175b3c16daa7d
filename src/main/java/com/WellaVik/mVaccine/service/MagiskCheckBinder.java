/*
 * Binder object returned by MvcIsolService. Each call builds a file path from a format pattern and
 * the current process id, then reads that file line by line and counts how many times the
 * service's name list appears. It returns true only when the total exceeds one. Each step is
 * logged.
 */
package com.WellaVik.mVaccine.service;

import com.WellaVik.mVaccine.IMvcIsolService;
import com.WellaVik.mVaccine.config.ScanConfig;
import com.dalleria.mvaccine.crypto.AsnReader;
import com.solrelia.smartmedic.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

final class MagiskCheckBinder extends IMvcIsolService.Stub {
    /**
     * The owning service. Its suspiciousNames array is read again on every call, so replacing that
     * array changes later checks.
     */
    final MvcIsolService service;

    /**
     * Scans a per-process file for the service's names and reports true when more than one match is found.
     */
    @Override
    public boolean isMagiskPresent() {
        int count = 0;
        // Inserting the pid means each process checks its own file, not the caller's.
        int myPid = android.os.Process.myPid();
        String pathFormat = ScanConfig.decode((Object) "");
        String path = String.format(pathFormat, myPid);
        File file = new File(path);
        boolean result = false;

        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line;

            while ((line = reader.readLine()) != null) {
                // Hits are counted per line and per name. One line holding two names adds 2, and
                // one name on three lines adds 3.
                for (String suspect : service.suspiciousNames) {
                    if (line.contains(suspect)) {
                        LogUtil.info(MvcIsolService.TAG, AsnReader.decode("")+ suspect);
                        count++;
                    }
                }
            }

            reader.close();
            fis.close();
            LogUtil.info(MvcIsolService.TAG, ScanConfig.decode((Object) "")+ count);
            // A single hit gives count 1 and returns false. Two or more hits in total return true.
            if (count > 1) {
                LogUtil.info(MvcIsolService.TAG, AsnReader.decode(""));
                result = true;
            }
        } catch (IOException e) {
            LogUtil.error(MvcIsolService.TAG, AsnReader.decode(""));
            // Any read failure, including a missing file, reports false rather than throwing
            // across the binder.
            return false;
        }

        LogUtil.info(MvcIsolService.TAG, ScanConfig.decode((Object) "")+ result);
        return result;
    }

    MagiskCheckBinder(MvcIsolService service) {
        super();
        this.service = service;
    }
}
