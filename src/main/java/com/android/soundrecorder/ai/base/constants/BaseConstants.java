/*
 * String keys for tagging the caller's package name and a request result.
 */
package com.android.soundrecorder.ai.base.constants;

public class BaseConstants {
    /**
     * 调用者的包名，用于标记来源
     */
    public static final String CALLER_PACKAGE_NAME = "callerPackageName";
    public static final String REQUEST_RESULT = "request_result";
}
