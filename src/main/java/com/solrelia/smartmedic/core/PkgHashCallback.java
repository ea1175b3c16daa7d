package com.solrelia.smartmedic.core;

/** A package hash that the native engine computed. */
public interface PkgHashCallback {
    void getPkgHashEvent(String hash);
}
