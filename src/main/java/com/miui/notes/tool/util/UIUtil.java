/*
 * Static helpers that run, delay and cancel work on the main thread through one shared Handler,
 * inflate child views, and test the MIUI core SDK level.
 */
package com.miui.notes.tool.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.NoteApp;

import miui.util.AppConstants;

public class UIUtil {
    /**
     * Created once, at class load, on the application's main Looper, so every posted Runnable runs
     * on the UI thread.
     */
    private static Handler sHandler = new Handler(NoteApp.getInstance().getMainLooper());

    public static void runOnUIThread(Runnable r) {
        sHandler.post(r);
    }

    public static void runOnUIThread(Runnable r, long delay) {
        sHandler.postDelayed(r, delay);
    }

    public static void removeRunnable(Runnable r) {
        sHandler.removeCallbacks(r);
    }

    public static View inflateView(ViewGroup root, int layoutId) {
        Context context = root.getContext();
        // Passing false uses root only for layout params, so the caller must add the view itself.
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    public static boolean isMiuiXSdkSupported() {
        return AppConstants.getSdkLevel(AppConstants.getCurrentApplication(), "com.miui.core") > 13;
    }
}
