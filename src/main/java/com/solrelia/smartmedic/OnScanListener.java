package com.solrelia.smartmedic;

/** Result of one file of a Bitdefender scan (BDScanThread): the file and the threat found, or "". */
public interface OnScanListener {
    void onScanResult(String path, String threat);
}
