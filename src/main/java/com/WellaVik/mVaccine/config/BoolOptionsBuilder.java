/*
 * Fluent builder that gathers three flags and packs them into a ScanFlags. Logging and caching
 * start enabled, and debug starts disabled.
 */
package com.WellaVik.mVaccine.config;

public final class BoolOptionsBuilder {
    private boolean logEnabled;
    private boolean cacheEnabled;
    private boolean debugEnabled;

    public BoolOptionsBuilder() {
        this.logEnabled = true;
        this.cacheEnabled = true;
    }

    public final BoolOptionsBuilder setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;

        return this;
    }

    public final BoolOptionsBuilder setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;

        return this;
    }

    public final BoolOptionsBuilder setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;

        return this;
    }

    public final ScanFlags build() {
        // The arguments go in the order log, cache, debug. All three are booleans, so a reordering
        // would still compile.
        return new ScanFlags(this.logEnabled, this.cacheEnabled, this.debugEnabled);
    }
}
