/*
 * Answers display questions for a context: screen pixel density, current window bounds,
 * orientation, and whether the window is in one particular windowing mode. For density it prefers
 * the fixed ProductInfo table on known devices and falls back to the display's metrics.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class WindowUtil {

    private static final String TAG = WindowUtil.class.getSimpleName();

    /**
     * Tries three sources in order: the ProductInfo entry for Build.DEVICE, then densityDpi from
     * the default display's real metrics, then 280 when that lookup throws.
     */
    public static float getPPIOfScreen(@NonNull Context context) {
        float ppi;
        String device = Build.DEVICE;
        ProductInfo productInfo = ProductInfo.getByProductName(device);
        if (productInfo != null) {
            ppi = productInfo.getPPI();
        } else {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                manager.getDefaultDisplay().getRealMetrics(displayMetrics);
                // 获取像素密度
                LogUtils.w(TAG, "Not common pad, device is " + device + ", ppi is " + displayMetrics.densityDpi);
                ppi = displayMetrics.densityDpi;
            } catch (Exception e) {
                LogUtils.e(TAG, "PPI getError. " + e.getMessage());
                ppi = 280;
            }
        }
        LogUtils.i(TAG, "ppi is " + ppi);
        return ppi;
    }

    public static Rect getScreenRect(Context context) {
        // getCurrentWindowMetrics exists only from API level 30, and it returns the bounds of the
        // current window rather than of the whole display.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds();
    }

    /**
     * Returns false on any exception, and also for portrait or undefined orientation.
     */
    public static boolean isLandscapeScreenMode(Context context) {
        try {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            LogUtils.d(TAG, "error in isLandscapeScreenMode:" + e.getMessage());
            return false;
        }
    }

    /**
     * Reads the hidden windowConfiguration field of Configuration and calls its getWindowingMode.
     * The result is true only when that mode equals 5, and false on any reflection failure.
     * getConfiguration sits outside the try, so an exception from it propagates to the caller.
     */
    public static boolean isSmallWindowMode(Context context) {
        boolean isSmallMode = false;
        Configuration configuration = context.getResources().getConfiguration();
        try {
            Field windowConfiguration = configuration.getClass().getDeclaredField("windowConfiguration");
            windowConfiguration.setAccessible(true);
            Object windowConfig = windowConfiguration.get(configuration);
            Integer windowMode = (Integer) windowConfig.getClass().getDeclaredMethod("getWindowingMode").invoke(windowConfig);
            if (windowMode == 5) {
                isSmallMode = true;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "error in isSmallWindowMode " + e.toString());
        }
        return isSmallMode;
    }
}
