/*
 * Detects whether a window is in one of the windowing modes treated as special. It reads the
 * windowConfiguration field of Configuration by reflection and calls getWindowingMode on the
 * value. isSpecialWindowMode is true when the mode is 6, 3 or 4, or when it is 5. The two-argument
 * overload tests the first group against the context's own configuration, but tests 5 against the
 * Configuration passed in. Reflective failures are caught, logged as warnings and turned into
 * false. Each helper repeats the whole lookup, and nothing is cached between calls.
 */
package com.miui.mishare.tapshare.Util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class WindowUtil {
    private static final String TAG = "WindowUtil";

    public static boolean isSpecialWindowMode(Context context) {
        if (context == null) {
            return false;
        }
        // Because || stops at the first true, the second reflective lookup runs only when the mode
        // is not one of the multi-window values.
        return isWindowModeMultiWindow(context) || isSmallWindowMode(context);
    }

    public static boolean isSpecialWindowMode(Context context, Configuration configuration) {
        if (context == null) {
            return false;
        }
        // The small-window test reads the Configuration argument, which need not match what the
        // context's resources currently report.
        return isWindowModeMultiWindow(context) || isSmallWindowModeByConfig(configuration);
    }

    private static boolean isWindowModeMultiWindow(Context context) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("android.content.res.Configuration");
            Configuration configuration = context.getResources().getConfiguration();
            // getField finds only public fields, including inherited ones. If the field is absent,
            // the NoSuchFieldException is caught below and result stays false.
            Field field = clazz.getField("windowConfiguration");
            field.setAccessible(true);
            Object mWindowConfiguration = field.get(configuration);
            // 通过mWindowConfiguration拿到当前模式
            Class<?> windowConfigurationClass = Class.forName("android.app.WindowConfiguration");
            // getDeclaredMethod searches WindowConfiguration itself only, and the cast unboxes the
            // returned mode.
            int windowingMode = (Integer) windowConfigurationClass.getDeclaredMethod("getWindowingMode").invoke(mWindowConfiguration);
            // Modes 6, 3 and 4 count as multi-window here. Any other value, including 5, leaves
            // result false.
            if (windowingMode == 6 ||
                    windowingMode == 3 ||
                    windowingMode == 4) {
                result = true;
            }
            Log.i(TAG, "is multi window: " + result);
        } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException e) {
            Log.w(TAG, "WindowConfiguration reflect api not found", e);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "WindowConfiguration reflect access denied", e);
        } catch (InvocationTargetException e) {
            // getTargetException exposes the exception thrown inside getWindowingMode itself
            // rather than the reflective wrapper.
            Log.w(TAG, "WindowConfiguration reflect invoke failed, target=" + e.getTargetException(), e);
        }
        return result;
    }

    private static boolean isSmallWindowMode(Context context) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("android.content.res.Configuration");
            Configuration configuration = context.getResources().getConfiguration();
            Field field = clazz.getField("windowConfiguration");
            field.setAccessible(true);
            Object mWindowConfiguration = field.get(configuration);
            // 通过mWindowConfiguration拿到当前模式
            Class<?> windowConfigurationClass = Class.forName("android.app.WindowConfiguration");
            int windowingMode = (Integer) windowConfigurationClass.getDeclaredMethod("getWindowingMode").invoke(mWindowConfiguration);
            // Only mode 5 counts here, so for a single reading this check and the multi-window one
            // cannot both be true.
            if (windowingMode == 5) {
                result = true;
            }

            Log.i(TAG, "is small window: " + result);
        } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException e) {
            Log.w(TAG, "isSmallWindowMode WindowConfiguration reflect api not found", e);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "isSmallWindowMode WindowConfiguration reflect access denied", e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "isSmallWindowMode WindowConfiguration reflect invoke failed, target=" + e.getTargetException(), e);
        }
        return result;
    }

    /**
     * Runs the same lookup as isSmallWindowMode against a caller-supplied Configuration, so no
     * Context is needed.
     */
    private static boolean isSmallWindowModeByConfig(Configuration configuration) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("android.content.res.Configuration");
            Field field = clazz.getField("windowConfiguration");
            field.setAccessible(true);
            Object mWindowConfiguration = field.get(configuration);
            // 通过mWindowConfiguration拿到当前模式
            Class<?> windowConfigurationClass = Class.forName("android.app.WindowConfiguration");
            int windowingMode = (Integer) windowConfigurationClass.getDeclaredMethod("getWindowingMode").invoke(mWindowConfiguration);
            if (windowingMode == 5) {
                result = true;
            }

            Log.i(TAG, "is small window by configuration: " + result);
        } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException e) {
            Log.w(TAG, "isSmallWindowModeByConfig WindowConfiguration reflect api not found", e);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "isSmallWindowModeByConfig WindowConfiguration reflect access denied", e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "isSmallWindowModeByConfig WindowConfiguration reflect invoke failed, target=" + e.getTargetException(), e);
        }
        return result;
    }
}
