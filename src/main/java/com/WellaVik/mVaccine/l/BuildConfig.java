package com.WellaVik.mVaccine.l;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.WellaVik.mVaccine.core";
    public static final String SDK_BUILD = "2325";
}
