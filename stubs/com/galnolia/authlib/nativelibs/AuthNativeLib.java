// Stand-in for the authorisation library (libauthlib) of the pen engine, which can't be had. The check stays in force:
// it keeps the context and log settings it is given and names every code as refused.
package com.galnolia.authlib.nativelibs;

import android.content.Context;

public final class AuthNativeLib {

    private static Context appContext;
    private static boolean enableLog;
    private static String logPath;

    private AuthNativeLib() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /** The device kind is accepted, so the refusal comes back through the authorisation itself. */
    public static boolean setDeviceInfo(int deviceType) {
        return true;
    }

    public static void setEnableLog(boolean enable, String path) {
        enableLog = enable;
        logPath = path;
    }

    public static String getErrorMsg(int code) {
        return "Error:" + code + " not authorised";
    }

    public static String getSdkVersion() {
        return "";
    }

    public static void release() {
        appContext = null;
    }
}
