/*
 * Fluent builder that collects 30 scan settings and hands them to ScanConfig2's positional
 * constructor in one call. Each setter overwrites a single field and returns this, so calls chain
 * in any order and the last call for a field wins. Three extra methods forward to existing setters
 * under other names. build reads the current state without resetting it, so one builder can
 * produce several configs.
 */
package com.WellaVik.mVaccine.config;

public final class ScanConfigBuilder {
    private boolean uploadLogs;
    private boolean detectEmulator;
    private boolean scanSystem;
    private boolean scanSms;
    private boolean autoUpdate;
    private int retryCount;
    private int timeoutSeconds;
    private boolean scanNetwork;
    private boolean scanProcesses;
    private int scanLevel;
    private boolean scanWifi;
    private boolean allowOffline;
    private boolean scanDebugger;
    private String serverAddress;
    private boolean scanMemory;
    private boolean detectHooking;
    private String reportUrl;
    private boolean scanOverlay;
    private boolean scanBrowser;
    private String licenseKey;
    private boolean scanAccessibility;
    private boolean scanVirtual;
    private boolean scanPackages;
    private boolean scanCertificates;
    private boolean scanApps;
    private boolean scanCamera;
    private boolean scanClipboard;
    private boolean scanKeyboard;
    private boolean scanFiles;
    private boolean scanRoot;

    /**
     * Thirteen checks start enabled: processes, SMS, packages, certificates, keyboard, browser,
     * clipboard, Wi-Fi, debugger, virtual, accessibility, overlay and camera. Every other boolean
     * starts false, the other ints start at zero, and serverAddress, reportUrl and licenseKey
     * start null.
     */
    public ScanConfigBuilder() {
        this.scanProcesses = true;
        this.scanSms = true;
        this.scanPackages = true;
        this.scanCertificates = true;
        this.scanKeyboard = true;
        this.scanBrowser = true;
        this.scanClipboard = true;
        this.scanWifi = true;
        this.scanDebugger = true;
        this.scanVirtual = true;
        this.scanAccessibility = true;
        this.scanOverlay = true;
        this.scanCamera = true;
        // This is the only non-zero numeric default, so a config built without setTimeoutSeconds
        // carries 1.
        this.timeoutSeconds = 1;
    }

    public final ScanConfigBuilder setDetectEmulator(boolean detectEmulator) {
        this.detectEmulator = detectEmulator;

        return this;
    }

    public final ScanConfigBuilder setScanAccessibility(boolean scanAccessibility) {
        this.scanAccessibility = scanAccessibility;

        return this;
    }

    public final ScanConfigBuilder setScanSystem(boolean scanSystem) {
        this.scanSystem = scanSystem;

        return this;
    }

    public final ScanConfigBuilder setScanSms(boolean scanSms) {
        this.scanSms = scanSms;

        return this;
    }

    // FileScanService's names for the ScanConfig2 fields at the same positions
    public final ScanConfigBuilder scanArchives(boolean scanArchives) {
        // Sets scanFiles, which is the 20th constructor argument.
        return setScanFiles(scanArchives);
    }

    public final ScanConfigBuilder scanSystem(boolean scanSystem) {
        // This is different from setScanSystem: it sets scanVirtual, the 21st argument, and leaves
        // the scanSystem field unchanged.
        return setScanVirtual(scanSystem);
    }

    public final ScanConfigBuilder scanPath(String scanPath) {
        // Stores the path string in licenseKey, the 24th argument.
        return setLicenseKey(scanPath);
    }

    public final ScanConfig2 build() {
        // The argument order differs from the field declaration order, and most neighbouring
        // arguments share a type. Moving one boolean or int would still compile but shift every
        // later value. For example, retryCount must stay 10th and scanLevel 11th, and
        // timeoutSeconds stays 27th.
        return new ScanConfig2(this.scanProcesses, this.scanSystem, this.scanSms, this.scanPackages, this.scanCertificates, this.scanKeyboard, this.scanApps, this.scanNetwork, this.uploadLogs, this.retryCount, this.scanLevel, this.scanBrowser, this.scanClipboard, this.detectHooking, this.allowOffline, this.scanRoot, this.autoUpdate, this.scanWifi, this.scanDebugger, this.scanFiles, this.scanVirtual, this.scanAccessibility, this.scanOverlay, this.licenseKey, this.scanCamera, this.reportUrl, this.timeoutSeconds, this.detectEmulator, this.serverAddress, this.scanMemory);
    }

    public final ScanConfigBuilder setScanBrowser(boolean scanBrowser) {
        this.scanBrowser = scanBrowser;

        return this;
    }

    public final ScanConfigBuilder setScanDebugger(boolean scanDebugger) {
        this.scanDebugger = scanDebugger;

        return this;
    }

    /**
     * No range check is made here, so zero or negative values reach ScanConfig2 unchanged.
     */
    public final ScanConfigBuilder setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;

        return this;
    }

    public final ScanConfigBuilder setScanProcesses(boolean scanProcesses) {
        this.scanProcesses = scanProcesses;

        return this;
    }

    /**
     * Any int is accepted and passed through as the 11th argument. The default is 0.
     */
    public final ScanConfigBuilder setScanLevel(int scanLevel) {
        this.scanLevel = scanLevel;

        return this;
    }

    public final ScanConfigBuilder setScanMemory(boolean scanMemory) {
        this.scanMemory = scanMemory;

        return this;
    }

    public final ScanConfigBuilder setScanNetwork(boolean scanNetwork) {
        this.scanNetwork = scanNetwork;

        return this;
    }

    public final ScanConfigBuilder setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;

        return this;
    }

    public final ScanConfigBuilder setScanClipboard(boolean scanClipboard) {
        this.scanClipboard = scanClipboard;

        return this;
    }

    public final ScanConfigBuilder setAllowOffline(boolean allowOffline) {
        this.allowOffline = allowOffline;

        return this;
    }

    /**
     * Null is accepted, and serverAddress stays null unless this is called.
     */
    public final ScanConfigBuilder setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;

        return this;
    }

    public final ScanConfigBuilder setScanWifi(boolean scanWifi) {
        this.scanWifi = scanWifi;

        return this;
    }

    /**
     * Stored as given, with no format check. It stays null if never set.
     */
    public final ScanConfigBuilder setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;

        return this;
    }

    /**
     * The scanPath method also writes this field, so a later call to either one replaces the
     * earlier value.
     */
    public final ScanConfigBuilder setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;

        return this;
    }

    public final ScanConfigBuilder setScanCertificates(boolean scanCertificates) {
        this.scanCertificates = scanCertificates;

        return this;
    }

    /**
     * The scanArchives method also writes this field.
     */
    public final ScanConfigBuilder setScanFiles(boolean scanFiles) {
        this.scanFiles = scanFiles;

        return this;
    }

    public final ScanConfigBuilder setScanApps(boolean scanApps) {
        this.scanApps = scanApps;

        return this;
    }

    public final ScanConfigBuilder setScanKeyboard(boolean scanKeyboard) {
        this.scanKeyboard = scanKeyboard;

        return this;
    }

    /**
     * The scanSystem(boolean) method also writes this field.
     */
    public final ScanConfigBuilder setScanVirtual(boolean scanVirtual) {
        this.scanVirtual = scanVirtual;

        return this;
    }

    public final ScanConfigBuilder setUploadLogs(boolean uploadLogs) {
        this.uploadLogs = uploadLogs;

        return this;
    }

    /**
     * No lower bound is enforced, and the default is 0 here.
     */
    public final ScanConfigBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;

        return this;
    }

    public final ScanConfigBuilder setScanPackages(boolean scanPackages) {
        this.scanPackages = scanPackages;

        return this;
    }

    public final ScanConfigBuilder setDetectHooking(boolean detectHooking) {
        this.detectHooking = detectHooking;

        return this;
    }

    public final ScanConfigBuilder setScanOverlay(boolean scanOverlay) {
        this.scanOverlay = scanOverlay;

        return this;
    }

    public final ScanConfigBuilder setScanRoot(boolean scanRoot) {
        this.scanRoot = scanRoot;

        return this;
    }

    public final ScanConfigBuilder setScanCamera(boolean scanCamera) {
        this.scanCamera = scanCamera;

        return this;
    }
}
