/*
 * Fluent builder for a ScanState made from a timeout, a threshold and an enabled flag. The two
 * ints default to zero and enabled defaults to true.
 */
package com.WellaVik.mVaccine.config;

public final class IntOptionsBuilder {
    private int timeout;
    private int threshold;
    private boolean enabled = true;

    public final IntOptionsBuilder setTimeout(int timeout) {
        this.timeout = timeout;

        return this;
    }

    public final IntOptionsBuilder setThreshold(int threshold) {
        this.threshold = threshold;

        return this;
    }

    public final IntOptionsBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;

        return this;
    }

    public final ScanState build() {
        // Threshold is passed before timeout, the reverse of the field order. Both are ints, so
        // the compiler would not catch a swap.
        return new ScanState(this.threshold, this.timeout, this.enabled);
    }
}
