/*
 * Fluent builder for a ScanConfig made from an endpoint, a user agent, a retry count and five
 * switches. Only strictMode starts false among the switches. The string fields stay null until
 * set.
 */
package com.WellaVik.mVaccine.config;

public final class ScanOptionsBuilder {
    private boolean useLogging;
    private boolean strictMode;
    private String endpoint;
    private boolean useCache;
    private boolean useCompression;
    private int retries;
    private boolean useHttps;
    private String userAgent;

    /**
     * The defaults enable cache, compression, HTTPS and logging, with one retry. strictMode,
     * endpoint and userAgent keep their Java defaults (false, null, null).
     */
    public ScanOptionsBuilder() {
        this.useCache = true;
        this.useCompression = true;
        this.retries = 1;
        this.useHttps = true;
        this.useLogging = true;
    }

    public final ScanConfig build() {
        // The positional order is endpoint, cache, compression, strict, userAgent, retries, HTTPS,
        // logging. The two strings sit at positions 1 and 5, so swapping them would compile
        // silently.
        return new ScanConfig(this.endpoint, this.useCache, this.useCompression, this.strictMode, this.userAgent, this.retries, this.useHttps, this.useLogging);
    }

    public final ScanOptionsBuilder setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;

        return this;
    }

    public final ScanOptionsBuilder setUseCache(boolean useCache) {
        this.useCache = useCache;

        return this;
    }

    /**
     * Stored as given, so zero or negative values pass straight to ScanConfig.
     */
    public final ScanOptionsBuilder setRetries(int retries) {
        this.retries = retries;

        return this;
    }

    public final ScanOptionsBuilder setUseCompression(boolean useCompression) {
        this.useCompression = useCompression;

        return this;
    }

    /**
     * A null endpoint is allowed and is passed through to ScanConfig as is.
     */
    public final ScanOptionsBuilder setEndpoint(String endpoint) {
        this.endpoint = endpoint;

        return this;
    }

    public final ScanOptionsBuilder setUseLogging(boolean useLogging) {
        this.useLogging = useLogging;

        return this;
    }

    public final ScanOptionsBuilder setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;

        return this;
    }

    public final ScanOptionsBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;

        return this;
    }
}
