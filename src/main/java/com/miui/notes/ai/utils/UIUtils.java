/*
 * Static helpers for display and window queries: a system version check, window-mode detection
 * through reflection, narrow-screen and window-width measurement, cutout layout, navigation bar
 * height and a click debouncer. The methods are independent, except that isFastClick keeps its
 * last accepted click time and button id in static fields shared by every caller.
 */
package com.miui.notes.ai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.miui.notes.base.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import miuix.core.util.MiuixUIUtils;
import miuix.core.util.SystemProperties;
import miuix.core.util.WindowUtils;

public class UIUtils {

    /**
     * A missing property reads as 0 and so gives false.
     */
    public static boolean isMiuiXIISdkSupported() {
        return getMiuiVersion() >= 10;
    }

    public static int getMiuiVersion() {
        return SystemProperties.getInt("ro.miui.ui.version.code", 0);
    }

    /**
     * Reads the hidden windowConfiguration field and calls getWindowingMode by reflection; only
     * mode 5 gives true, and any exception is logged and gives false.
     */
    public static boolean isSmallWindowMode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        try {
            Field windowConfigurationField = config.getClass().getDeclaredField("windowConfiguration");
            windowConfigurationField.setAccessible(true);
            Object windowConfiguration = windowConfigurationField.get(config);
            Method windowingModeMethod = windowConfiguration.getClass().getDeclaredMethod("getWindowingMode");
            int windowingMode = (int) windowingModeMethod.invoke(windowConfiguration);
            if (windowingMode == 5) {
                return true;
            }
        } catch (Exception e) {
            Logger.INSTANCE.d("SmallWindowUtils", "error in isSmallWindowMode " + e.toString());
        }
        return false;
    }

    /**
     * The smaller dp dimension is used, so orientation does not matter: 393 x 851 dp gives 393,
     * which is at most 394 and counts as narrow.
     */
    public static boolean isInNarrowScreen(Context context) {
        int[] size = getScreenSizeDp(context);
        int realWidth = Math.min(size[0], size[1]);
        Logger.INSTANCE.d("isInNarrowScreen", "realWidth:" + realWidth);
        return realWidth <= 394;
    }

    public static int[] getScreenSizeDp(Context context) {
        return MiuixUIUtils.getScreenSizeDp(context);
    }

    public static void adaptationFoldDevice(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    public static long lastClickTime;
    private static int lastButtonId;

    /**
     * 判断点击是否在【时间间隔】内
     *
     * @param buttonId         按钮Id, 如果是-1 就不判断按钮
     * @param intervalMilliSec 时间间隔，ms
     */
    public static boolean isFastClick(int buttonId, long intervalMilliSec) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // With -1 any recent click is fast; otherwise only the same button id again within the
        // interval is. Math.abs keeps a clock set backwards from giving a negative gap.
        if (buttonId == -1) {
            if (lastClickTime > 0 && Math.abs(timeInterval) < intervalMilliSec) {
                return true;
            }
        } else {
            if (lastButtonId == buttonId && lastClickTime > 0
                    && Math.abs(timeInterval) < intervalMilliSec) {
                return true;
            }
        }
        // Only accepted clicks are recorded, so with lastClickTime 1000 and interval 500, a click
        // at 1300 is rejected and one at 1600 is accepted and becomes the new reference.
        lastClickTime = currentTime;
        lastButtonId = buttonId;
        return false;
    }

    /**
     * 获取真实的窗口宽度（分屏 FOLD）
     *
     * @param context context
     * @return width of window
     */
    public static int getWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Rect bounds = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            if (metrics != null) {
                bounds = metrics.getBounds();
            }
        }
        // Below API 30, or with no metrics, bounds stays null and the result is 0.
        return bounds != null ? bounds.width() : 0;
    }

    public static int getNavigationBarHeightByWindow(Context context, View decor) {
        int navBarHeight = 0;
        if (decor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = decor.getRootWindowInsets();
            if (insets != null) {
                navBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            }
            DisplayCutout displayCutout = WindowUtils.getDisplay(context).getCutout();
            if (displayCutout != null) {
                // A bottom cutout adds its height, e.g. 100 plus 50 gives 150; otherwise a right
                // cutout narrower than the inset is subtracted, e.g. 100 minus 30 gives 70.
                if (displayCutout.getBoundingRectBottom().height() > 0) {
                    navBarHeight = navBarHeight + displayCutout.getBoundingRectBottom().height();
                } else if (displayCutout.getBoundingRectRight().width() > 0 && navBarHeight - displayCutout.getBoundingRectRight().width() > 0) {
                    navBarHeight = navBarHeight - displayCutout.getBoundingRectRight().width();
                }
            }
        }
        // Falls back to the library value whenever the result is 0, including below API 30 or with
        // a null decor.
        if (navBarHeight == 0) {
            navBarHeight = MiuixUIUtils.getNavigationBarHeight(context);
        }
        Logger.INSTANCE.i("systemNavigationBar", "getNavigationBarHeightByWindow = " + navBarHeight);
        return navBarHeight;
    }
}
