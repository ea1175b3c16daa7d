package com.solrelia.smartmedic.core;

/** Progress of the engine's app scan (ScanEventHandler): type 0 count, 1 state, 2 result, 3 end. */
public interface ProgressListener {
    void onProgress(int type, String param);

    void onStatus(int type, String param);
}
