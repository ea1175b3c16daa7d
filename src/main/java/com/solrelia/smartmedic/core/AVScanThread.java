/*
 * Runs a virus scan in the background and reports counts, verdicts and completion to a Handler as
 * Messages whose obj is a Bundle. init loads the SDK and starts a pool of BDScanThread workers,
 * and setScanMode chooses installed apps, running apps or external storage before start. In the
 * app modes each APK path is handed, with a fresh scanner, to an idle worker that posts its own
 * result, and run then waits for every worker queue to drain. In storage mode each matching file
 * is scanned on this thread by scanFileAndReport. stopScan sets a shared flag that is checked
 * between files and cancels active SDK scans, and a final Bundle is sent either way.
 */
package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bitdefender.antimalware.BDOfflineAVException;
import com.bitdefender.antimalware.BDOfflineAVSDK;
import com.bitdefender.antimalware.BDOfflineAVScanner;
import com.WellaVik.mVaccine.b2b2c.StringDecoder;

import java.io.File;
import java.util.List;

public final class AVScanThread extends Thread {

    public static final int     MODE_INSTALLED      = 1;

    public static final int     MODE_RUNNING        = 2;

    public static final int     MODE_STORAGE        = 3;

    /**
     * Size of the worker pool; every loop over scanThreads uses it, so it has to stay equal to the
     * array length given on the next line.
     */
    public static final int   THREAD_COUNT = 100;

    public BDScanThread[] scanThreads = new BDScanThread[100]; 

    // Bitdefender scan engine
    public BDOfflineAVSDK   sdk   = null; 

    /**
     * Set by stopScan and cleared when run starts; the storage walk reads it under this object's
     * lock through checkStopped, while the app loop reads it directly between files.
     */
    public boolean stopped = false; 

    public Handler handler; 

    public Activity activity; 

    /**
     * Read once when run starts: MODE_INSTALLED and MODE_RUNNING both go to scanInstalledApps,
     * which then tests for MODE_RUNNING, and any other value scans external storage.
     */
    public int      scanMode   = 1; 

    public AVScanThread(Handler hand, Activity activity)
    {
        handler = hand; 
        this.activity = activity; 

    }

    /**
     * Throwing unwinds the whole recursive directory walk at once; scanExternalStorage catches the
     * exception, which ends the scan.
     */
    private void checkStopped() throws Exception
    {
        synchronized (this) { 
            if (stopped) { 
                throw new Exception(); 
            }
        }
    }

    /**
     * Must be called before start, because run and enqueueScan index every slot of scanThreads and
     * the slots stay empty until this loop fills them. Each worker starts polling its own queue
     * right away.
     */
    public void init(Context context, String enginePath, String signaturePath) throws BDOfflineAVException,
            UnsatisfiedLinkError
    {
        sdk = Util.initSdk(context, enginePath, signaturePath); 

        for (int i = 0; i < THREAD_COUNT; i++) {
            scanThreads[i] = new BDScanThread(); 
            scanThreads[i].start(); 
        }

    }

    /**
     * A worker keeps a file in its queue until that file's result has been sent, so a zero count
     * on every worker means nothing is queued or being scanned.
     */
    public boolean isIdle()
    {
        for (int i = 0; i < THREAD_COUNT; i++) {
            if (scanThreads[i].pendingCount() != 0) {
                return false; 
            }
        }
        return true; 
    }

    @Override
    public void run()
    {
        // Because the flag is reset here, a stopScan call made before start has no effect on this
        // run.
        stopped = false; 
        switch (scanMode) {
        case MODE_INSTALLED: 
        case MODE_RUNNING: 
            scanInstalledApps(); 
            break; 
        default: 
            scanExternalStorage(); 
        }

        // Only the app modes queue work on the workers; in storage mode every file was already
        // scanned on this thread, so this loop ends at once. An interrupt during the 100 ms sleep
        // is logged and the wait goes on.
        while (!isIdle()) {
            try {
                Thread.sleep(100); 
            } catch (InterruptedException e) {

                e.printStackTrace(); 
            } 
        }

        // Sent after all results, so the receiver can treat this Bundle as the end of the scan,
        // whether it finished or was stopped.
        Message m = new Message(); 
        Bundle b = new Bundle(); 
        b.putString(AutoConnections.unscramble(""), StringDecoder.decode(""));
        m.obj = b; 
        handler.sendMessage(m); 
    }

    /**
     * Blocks until it finds a worker with an empty queue, then gives that worker this one file. A
     * worker stays non-empty until it reports, so each worker holds at most one file from here,
     * and when all 100 are busy the search is retried every 100 ms.
     */
    private void enqueueScan(String filepath, BDOfflineAVScanner scanner, String antivirus, int type)
    {
        boolean enqueued = false; 
        while (enqueued == false) {
            for (int i = 0; i < THREAD_COUNT; i++) {
                if (scanThreads[i].pendingCount() == 0) {
                    scanThreads[i].enqueue(filepath, scanner, antivirus, type, handler); 
                    Log.d(AutoConnections.unscramble(""), StringDecoder.decode("") + i + AutoConnections.unscramble("")
                            + antivirus); 
                    enqueued = true; 
                    break; 
                }
            }
            if (enqueued == true) {
                break; 
            }
            try {
                Thread.sleep(100); 
            } catch (InterruptedException e) {

                e.printStackTrace(); 
            } 
        }

    }

    /**
     * Depth-first walk. A null directory, or a null from listFiles when the path cannot be listed,
     * ends only that branch. The stop flag is checked on entry to each directory, not between
     * files.
     */
    private void scanDirectory(File directoryName) throws Exception
    {
        checkStopped(); 

        if (directoryName == null) {
            return; 
        }

        File[] children = directoryName.listFiles(); 
        if (children == null) {
            return; 
        }

        for (File child : children) {
            if (child.isDirectory()) {
                scanDirectory(child.getAbsoluteFile()); 
            } else if (child.isFile()) {
                // Lower-casing makes the suffix test ignore case in the file name.
                String name = child.getName().toLowerCase(); 

                if (name.endsWith(StringDecoder.decode(""))) {
                    // Scanned synchronously on this thread, and always reported with type 1
                    // instead of a progress value.
                    scanFileAndReport(child.getAbsolutePath(), AutoConnections.unscramble("") + child.getAbsolutePath(), 1); 
                }
            }
        }
    }

    private void scanInstalledApps()
    {
        List<ApplicationInfo> lai = activity.getPackageManager().getInstalledApplications(1); 

        // For MODE_RUNNING, keeps only the apps whose package appears in the package list of some
        // running process.
        if (scanMode == 2) {
            ActivityManager am = (ActivityManager) activity.getSystemService(AutoConnections.unscramble("")); 

            List<ActivityManager.RunningAppProcessInfo> lapi = am.getRunningAppProcesses(); 

            for (int i = 0; i < lai.size(); i++) {
                boolean found = false; 
                ApplicationInfo ai = lai.get(i); 
                for (ActivityManager.RunningAppProcessInfo api : lapi) {
                    for (String s : api.pkgList) {
                        if (s.equals(ai.packageName)) {
                            found = true; 
                            break; 
                        }
                    }
                }
                if (!found) {
                    // The removal shifts the next app into index i, so i is stepped back to keep
                    // that app from being skipped.
                    lai.remove(i); 
                    i--; 
                }
            }
        }

        int num = lai.size(); 

        // The app count is sent before any result, so the receiver knows the total in advance.
        Message m = new Message(); 
        Bundle b = new Bundle(); 
        b.putInt(StringDecoder.decode(""), num); 
        m.obj = b; 
        handler.sendMessage(m); 

        int i = 1; 
        for (ApplicationInfo ai : lai) {
            // Checked before each file is handed out; files already given to workers still finish
            // and report.
            if (stopped) {
                return; 
            }
            // Integer percentage of apps handed out so far; with num = 3 it gives 33, 66 and 100.
            // num cannot be zero here, because the loop only runs when the list has items. The
            // value travels as the worker's scanId and becomes the result Message's what.
            int progress = (i++ * 100) / num; 

            scanSingleFile(ai.publicSourceDir, AutoConnections.unscramble("") + ai.packageName, progress); 
        }
    }

    private void scanExternalStorage()
    {
        try {
            scanDirectory(Environment.getExternalStorageDirectory()); 
        } catch (Exception ex) {
        }
    }

    /**
     * For result codes 2 and 3 the verdict is built from a prefix chosen by the code, a suffix
     * chosen by threat type, and the threat name. Codes 1 and any other value each map to a fixed
     * text. An SDK exception, including one from createScanner, becomes a text followed by the
     * error code.
     */
    private void scanFileAndReport(String filepath, String antivirus, int type)
    {
        BDOfflineAVScanner scanner; 

        String verdict; 

        try {
            scanner = BDOfflineAVSDK.createScanner(); 
            int scanType = 0; 

            int result = scanner.scanFile(filepath, scanType); 
            if ((result == 2) || (result == 3)) {
                String objectType; 

                if (result == 2) {
                    objectType = StringDecoder.decode("");
                } else {
                    objectType = AutoConnections.unscramble("");
                }

                int threatType = scanner.getThreatType(); 
                switch (threatType) {
                case 2: 
                    objectType += StringDecoder.decode("");
                    break; 
                case 5: 
                    objectType += AutoConnections.unscramble("");
                    break; 
                case 3: 
                    objectType += StringDecoder.decode("");
                    break; 
                case 4: 
                    objectType += AutoConnections.unscramble("");
                    break; 
                default: 
                    objectType += StringDecoder.decode("");
                }

                String threatName = scanner.getThreatName(); 

                verdict = objectType + threatName; 
            } else if (result == 1) {
                verdict = AutoConnections.unscramble("");
            } else {
                verdict = StringDecoder.decode("");
            }
        } catch (BDOfflineAVException bae) {
            verdict = AutoConnections.unscramble("") + bae.getCode(); 

        }
        String msg = antivirus + StringDecoder.decode("") + verdict; 

        Message m = new Message(); 
        Bundle b = new Bundle(); 
        b.putString(AutoConnections.unscramble(""), msg); 
        b.putInt(StringDecoder.decode(""), type); 
        m.obj = b; 
        handler.sendMessage(m); 
    }

    private void scanSingleFile(String filepath, String antivirus, int type)
    {
        try {
            // Each file gets its own scanner, which the worker then uses. If creating the scanner
            // fails, the failure is logged, the file is skipped and no result is reported for it.
            BDOfflineAVScanner scanner = BDOfflineAVSDK.createScanner(); 
            enqueueScan(filepath, scanner, antivirus, type); 
        } catch (BDOfflineAVException e) {
            e.printStackTrace(); 
        }
    }

    /**
     * Takes effect only if called before start, because run reads scanMode once.
     */
    public void setScanMode(int mode)
    {
        scanMode = mode; 
    }

    /**
     * The flag is set under the same lock that checkStopped takes; an error while stopping the
     * SDK's active scans is ignored.
     */
    public void stopScan()
    {
        synchronized (this) {
            stopped = true; 
        }

        try {
            BDOfflineAVSDK.stopActiveScans(); 
        } catch (BDOfflineAVException e) {
        }
    }

}
