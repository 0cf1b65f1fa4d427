/*
 * Reports whether the app's current resources configuration is in a freeform windowing mode, by
 * reading the window configuration reflectively. Any failure along the reflective path is logged
 * and yields false.
 */
package com.miui.todo.utils;

import android.content.res.Configuration;
import android.util.Log;

import com.miui.notes.NoteApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SmallWindowUtils {
    private static final String TAG = "SmallWindowUtils";

    public static boolean isSmallWindowMode() {
        Configuration configuration = NoteApp.getInstance().getResources().getConfiguration();
        try {
            // Configuration.windowConfiguration is hidden, so it is read through reflection
            Field windowConfiguration = configuration.getClass()
                    .getDeclaredField("windowConfiguration");
            windowConfiguration.setAccessible(true);
            Object windowManager = windowConfiguration.get(configuration);
            Method windowingMode = windowManager.getClass().getDeclaredMethod("getWindowingMode");
            // invoke returns an Object, which the cast unboxes to int. A null or non-Integer
            // result throws here and is handled by the catch below.
            int windowMode = (int) windowingMode.invoke(windowManager);
            Log.d(TAG, "windowMode " + windowMode);
            // 5 is the freeform windowing mode
            return windowMode == 5;
        } catch (Exception e) {
            // Catching Exception covers a missing field or method, access failures, and a null
            // configuration value. Each of these falls through to false.
            Log.d(TAG, "error in isSmallWindowMode " + e.toString());
        }
        return false;
    }
}
