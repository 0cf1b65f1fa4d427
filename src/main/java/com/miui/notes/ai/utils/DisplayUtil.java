/*
 * Static helpers for screen facts and text styling: reading a dimension resource, detecting
 * gesture navigation and a navigation bar, bar heights, dp conversion, orientation, night mode, a
 * maximum height, screen width and a medium typeface. Several methods reach hidden framework
 * members by reflection and return false or 0 when those are missing. The static TypedValue is
 * reused across calls under a lock.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.notes.base.utils.Logger;

import java.lang.reflect.Method;

import miuix.core.util.MiuixUIUtils;

public class DisplayUtil {
    private static final String TAG = "DisplayUtils";

    /**
     * Scratch value reused by getXmlDef; every use synchronizes on it.
     */
    private static final TypedValue mTmpValue = new TypedValue();
    public static Typeface FONT_MIPRO_REGULAR = null;
    public static Typeface FONT_MIPRO_BOLD = null;
    public static final Typeface FONT_MIUI_BOLD = Typeface.create("miui-bold", Typeface.NORMAL);
    public static final Typeface FONT_MIPRO_MEDIUM = Typeface.create("mipro-medium", Typeface.NORMAL);
    public static Typeface FONT_MIUI_REGULAR = null;



    /**
     * Load dimension value from specific XML file and resource id
     *
     * @param context {@link Context} context
     * @param resId   dimension resource id
     * @return dimension value in XML file
     */
    public static int getXmlDef(Context context, int resId) {
        // The lock keeps concurrent callers from overwriting the shared TypedValue between filling
        // and reading it.
        synchronized (mTmpValue) {
            final TypedValue value = mTmpValue;
            context.getResources().getValue(resId, value, true);
            // complexToFloat returns the number without converting units, so a 16dp resource gives
            // 16, not pixels; any fraction is truncated.
            return (int) TypedValue.complexToFloat(value.data);
        }
    }

    /**
     * Check whether the gesture mode is in full screen.
     *
     * @param context {@link Context}
     * @return Whether it is full screen gesture
     */
    public static boolean isInFullWindowGestureMode(Context context) {
        // Any non-zero value of this global setting means full-screen gesture navigation; a
        // missing setting counts as 0.
        boolean result = (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0);
        Logger.INSTANCE.i(TAG, "isInFullWindowGestureMode " + String.valueOf(result));
        return result;
    }

    public static boolean hasNavigationBar(Context context) {
        // Gesture mode returns false at once, without any reflection.
        if (isInFullWindowGestureMode(context)) {
            Logger.INSTANCE.i(TAG, "hasNavigationBar return false");
            return false;
        }
        try {
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerService = windowManagerGlobalClass.getMethod("getWindowManagerService");
            Object windowManagerService = getWindowManagerService.invoke(null);
            Method hasNavigationBar = windowManagerService.getClass().getMethod("hasNavigationBar", int.class);
            // The display id comes from calling getDisplayId reflectively on the context's runtime
            // class, and is passed to the window manager service's hasNavigationBar.
            return (Boolean) hasNavigationBar.invoke(windowManagerService, context.getClass().getMethod("getDisplayId").invoke(context));
        } catch (Exception e) {
            // Any failure in the reflection chain is logged, and the method then returns false.
            Logger.INSTANCE.d(TAG, "hasNavigationBar Q" + e);
        }
        return false;
    }

    public static int getNavigationBarHeightFromProp(Context context) {
        final Resources resources = context.getResources();
        int navigationBarHeight = 0;
        // Looks up the framework's "navigation_bar_height" dimen by name; if it is not found, the
        // height stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        Logger.INSTANCE.i(TAG, "getNavigationBarHeightFromProp = " + navigationBarHeight);
        return navigationBarHeight;
    }

    /**
     * get status bar height
     *
     * @param context Context
     * @return status bar height
     */
    public static int getStatusBarHeight(Context context) {
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // Reads the resource id from a static field of the framework's internal dimen class,
            // then resolves it to pixels; any failure returns 0.
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            return context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isLandScape(Context context) {
        int[] sizes = MiuixUIUtils.getScreenSizeDp(context);
        // True when the first size is larger than the second; equal sizes give false.
        return sizes[0] > sizes[1];
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    public static boolean isNightMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int uiMode = configuration.uiMode;
        // The mask isolates the night bits, so only NIGHT_YES returns true and an undefined mode
        // returns false.
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getMaxHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getRealMetrics(displayMetrics);
        if (RomUtils.isPadDevice()) {
            // Tablets get 76% of the shorter side and phones 70% of the longer side, so the result
            // does not depend on rotation. A 1080x2400 phone gives 1680, and a 1600x2560 tablet
            // gives 1216.
            return (int)(Math.min(displayMetrics.heightPixels,displayMetrics.widthPixels) * 0.76);
        } else {
            return (int)(Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels) * 0.7);
        }
    }

    public static void setMiuiMediumTypeFace(TextView textView) {
        // International builds use a bold style of the default font; other builds pick the font
        // family by MIUI version.
        if (RomUtils.isInternationalBuild()) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            if (isMiuiXISdkSupported()) {
                textView.setTypeface(FONT_MIPRO_MEDIUM);
            } else {
                textView.setTypeface(FONT_MIUI_BOLD);
            }
        }
    }

    public static boolean isMiuiXISdkSupported() {
        // True when UIUtils.getMiuiVersion() returns 9 or more.
        return UIUtils.getMiuiVersion() >= 9;
    }

    public static int getRealWidth(Context mContext) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getRealMetrics(displayMetrics);
        // Width in pixels in the current orientation, including system bar areas.
        return displayMetrics.widthPixels;
    }
}
