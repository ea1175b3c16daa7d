package com.solrelia.smartmedic;

import java.util.ArrayList;

/** Receives the list of detections when a scan screen finishes. */
public interface ScanResultListener {
    void onScanComplete(ArrayList<?> results);
}
