package com.solrelia.smartmedic.core;

/** Events of the native engine (SmartMedicJni): scan progress and rooting results. */
public interface EventCallback {
    void onEvent(int eventType, String filePath);

    void onRootEvent(int code, String message);
}
