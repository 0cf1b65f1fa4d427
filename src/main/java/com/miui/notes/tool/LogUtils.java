package com.miui.notes.tool;

import com.miui.common.tool.Logger;

/**
 * Debug logging for the notes screens; hands on to the app's Logger.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Logger.INSTANCE.d(tag, msg);
    }
}
