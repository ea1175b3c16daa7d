package com.solrelia.smartmedic;

/**
 * Progress of an engine scan (AntiMalwareScanner). The engine reports the start of a scan with the
 * number of targets, each detection, the end of a target and the end of the scan; the second set
 * of methods is the form in which the engine's progress handler and ScanManager report the same
 * events.
 */
public interface ScanListener {
    void onFileScanned(String packageName, int fileCount);

    void onThreatDetected(String packageName, String threatName);

    void onPackageScanned(String packageName);

    void onScanCompleted(boolean clean);

    default void onScanStart(String packageName, int fileCount) {
        onFileScanned(packageName, fileCount);
    }

    default void onMessage(String packageName, int fileCount) {
        onFileScanned(packageName, fileCount);
    }

    default void onAppDetected(String packageName, String threatName) {
        onThreatDetected(packageName, threatName);
    }

    default void onMessage(String packageName, String threatName) {
        onThreatDetected(packageName, threatName);
    }

    default void onScanFinish(String packageName) {
        onPackageScanned(packageName);
    }

    /** status: the engine's log of the scan; empty when it found nothing. */
    default void onComplete(String status) {
        onScanCompleted(status == null || status.isEmpty());
    }
}
