/*
 * A worker thread that scans queued files one at a time, each with the scanner queued alongside
 * it, and reports every verdict to the most recently set Handler or OnScanListener. The queue is
 * four parallel lists kept in step: enqueue appends to all four and removeHead drops the first
 * entry of each, both under this object's lock. run polls every 100 ms and calls scanNext, which
 * copies the head under the lock, scans outside it, reports, and only then removes the head, so
 * pendingCount stays above zero until the result has been sent.
 */
package com.solrelia.smartmedic.core;

import android.os.Handler;
import android.util.Log;

import com.bitdefender.antimalware.BDOfflineAVException;
import com.bitdefender.antimalware.BDOfflineAVScanner;
import com.dalleria.mvaccine.crypto.ScanTextDecoder;
import com.solrelia.smartmedic.OnScanListener;

import java.util.ArrayList;

public final class BDScanThread extends Thread {

    /**
     * Counts scan attempts, including those that end in an SDK exception.
     */
    public int      scannedCount   = 0; 

    /**
     * run keeps polling for as long as this is true.
     */
    public boolean running; 

    public ArrayList filePaths;

    public ArrayList scanners;

    public ArrayList fileTags;

    public ArrayList scanIds;

    /**
     * Shared by the whole queue: each enqueue overwrites one of these two, so every queued file
     * reports to the latest one, and each overload leaves the other callback as it was.
     */
    public Handler handler; 
    public OnScanListener listener; 

    public BDScanThread()
    {
        running = true; 
        filePaths = new ArrayList(); 
        scanners = new ArrayList(); 
        fileTags = new ArrayList(); 
        scanIds = new ArrayList(); 
    }

    public synchronized void enqueue(String filepath, BDOfflineAVScanner scanner, String fileTag, int scanId,
            Handler h)
    {
        filePaths.add(filepath); 
        scanners.add(scanner); 
        fileTags.add(fileTag); 
        scanIds.add(Integer.valueOf(scanId)); 
        handler = h; 
    }

    public synchronized void enqueue(String filepath, BDOfflineAVScanner scanner, String fileTag, int scanId,
            OnScanListener listener2)
    {
        filePaths.add(filepath); 
        scanners.add(scanner); 
        fileTags.add(fileTag); 
        scanIds.add(Integer.valueOf(scanId)); 
        this.listener = listener2; 
    }

    /**
     * The count includes the file being scanned, because the head is removed only after its result
     * is sent.
     */
    public synchronized int pendingCount()
    {
        return filePaths.size(); 
    }

    public boolean scanNext()
    {
        String filepath; 
        BDOfflineAVScanner scanner; 
        String fileTag; 
        Integer scanId; 
        // The heads are read under the lock that enqueue adds them under
        synchronized (this) {
            // The lists always grow and shrink together, so checking two of them is enough to
            // cover all four.
            if (filePaths.isEmpty() || scanners.isEmpty()) {
                return false; 
            }

            filepath = (String) filePaths.get(0); 
            scanner = (BDOfflineAVScanner) scanners.get(0); 
            fileTag = (String) fileTags.get(0); 
            scanId = (Integer) scanIds.get(0); 
        }
        int result = 0; 
        String verdict = null; 

        scannedCount += 1; 

        // The scan runs outside the lock, so enqueue and pendingCount are not blocked for as long
        // as it takes.
        try {
            int scanType = 0;
            result = scanner.scanFile(filepath, scanType); 
        } catch (BDOfflineAVException e1) {

            e1.printStackTrace(); 
            verdict = ScanTextDecoder.decode("") + e1.getCode(); 
        }

        if (verdict != null) {
            // The file was not scanned: its error code is the verdict, as in AVScanThread
        } else if ((result == 2) || (result == 3)) {
            String objectType; 

            if (result == 2) {
                objectType = ScanTextDecoder.decode("");
            } else {
                objectType = ScanTextDecoder.decode("");
            }

            int threatType = scanner.getThreatType(); 
            switch (threatType) {
            case 2: 
                objectType += ScanTextDecoder.decode("");
                break; 
            case 5: 
                objectType += ScanTextDecoder.decode("");
                break; 
            case 3: 
                objectType += ScanTextDecoder.decode("");
                break; 
            case 4: 
                objectType += ScanTextDecoder.decode("");
                break; 
            default: 
                objectType += ScanTextDecoder.decode("");
            }

            String threatName = scanner.getThreatName(); 

            verdict = objectType + threatName; 
        } else if (result == 1) {
            verdict = ScanTextDecoder.decode("");
        } else {
            verdict = ScanTextDecoder.decode("");
        }

        // The Handler text is the file tag, a separator and the verdict.
        String msg = fileTag + ScanTextDecoder.decode("") + verdict;

        if (listener != null) {
            // The listener gets an empty string when the verdict equals one particular decoded
            // text, ignoring case, and a prefixed verdict otherwise.
            if (!verdict.equalsIgnoreCase(ScanTextDecoder.decode(""))) {
                listener.onScanResult(filepath, ScanTextDecoder.decode("") + verdict);
            } else {
                listener.onScanResult(filepath, "");
            }
        }
        if (handler != null) {
            // The scanId becomes the Message's what and the text becomes its obj.
            handler.obtainMessage(scanId, msg).sendToTarget(); 
        }
        // The head is removed only after reporting, which keeps AVScanThread.isIdle and
        // enqueueScan from treating this worker as free in the middle of a scan.
        removeHead(); 
        Log.d(ScanTextDecoder.decode(""), ScanTextDecoder.decode("") + msg); 
        return true; 
    }

    public synchronized void removeHead()
    {
        filePaths.remove(0); 
        scanners.remove(0); 
        fileTags.remove(0); 
        scanIds.remove(0); 
    }

    @Override
    public void run()
    {
        // The loop sleeps first and then handles at most one file per pass, so a queue of n files
        // takes at least n × 100 ms.
        while (running) {
            try {
                Thread.sleep(100); 
            } catch (InterruptedException e1) {

                e1.printStackTrace(); 
            } 

            if (pendingCount() > 0) {
                scanNext(); 
            }
        }
    }

}
