package com.miui.handwriting.common.tools;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    // Utility class, not instantiable
    private MainThreadUtils() { }

    /**
     * Get the handler of main thread
     */
    public static Handler getMainThreadHandler() {
        return sHandler;
    }

    /**
     * Run code in main thread
     */
    public static void runOnUiThread(Runnable code) {
        // Always posts, even when called on the main thread, so code runs on a later loop pass and
        // not immediately.
        getMainThreadHandler().post(code);
    }
}
