package com.lorlarix.apptoolsdk;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.lorlarix.apptoolsdk";
    public static final String BUILD_TYPE = "release";
    public static final String HOST_PACKAGE = "com.miui.voiceassist";
}
