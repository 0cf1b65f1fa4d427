/*
 * Posts runnables to a Handler on the main looper, created once when the class loads;
 * runOnUiThread always queues the runnable, even when called on the main thread.
 */
package com.miui.floatwindow;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    private MainThreadUtils() {
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainThreadHandler() {
        return sHandler;
    }

    public static void runOnUiThread(Runnable r) {
        getMainThreadHandler().post(r);
    }
}
