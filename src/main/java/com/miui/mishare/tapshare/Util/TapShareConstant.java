/*
 * Shared integer and string constants for the tap-share code. They cover SDK and service version
 * numbers, package names of the file manager, gallery and settings apps, and a key string for the
 * device platform. Related codes are grouped as interface constants.
 */
package com.miui.mishare.tapshare.Util;

public class TapShareConstant {
    /**
     * Equals TAP_SHARE_SDK_VERSION_2, so it names the current level among the numbered versions.
     */
    public static final int TAP_SHARE_SDK_VERSION = 2;
    public static final int TAP_SHARE_SDK_VERSION_1 = 1;
    public static final int TAP_SHARE_SDK_VERSION_2 = 2;

    public static final int TAP_SHARE_SERVICE_VERSION = 1;
    public static final String FILE_EXPLORER_PACKAGE_NAME = "com.android.fileexplorer";
    public static final String FILE_EXPLORER_GLOBAL_PACKAGE_NAME = "com.mi.android.globalFileexplorer";
    public static final String GALLERY_PACKAGE_NAME = "com.miui.gallery";
    public static final String SETTING_PACKAGE_NAME = "com.android.settings";

    public static final String KEY_DEVICE_PLATFORM = "key_device_platform";

    public interface ErrorCode {
        /**
         * Each code is a distinct small integer, with 0 used for a successful call.
         */
        int METHOD_CALL_SUCCEED = 0;
        int WINDOW_SPECIAL_STATES = 1;
        int CALLBACK_NOT_MATCH = 2;
        int METHOD_CALL_INVALID = 3;
        int METHOD_PARAM_INVALID = 4;
    }

    public interface SendChannel {
        int NOT_BASIC_CHANNEL = 0;
        int BASIC_CHANNEL = 1;
    }

    public interface SendResult {
        int SEND_SUCCESS = 0;
        int SEND_FAILED = 1;
    }

    public interface SupportedPlatform {
        /**
         * -1 keeps the unknown value apart from the zero-based platform codes.
         */
        int UNKNOWN = -1;
        int ANDROID_MI_PHONE = 0;
        int IOS_IPHONE = 1;
    }
}
