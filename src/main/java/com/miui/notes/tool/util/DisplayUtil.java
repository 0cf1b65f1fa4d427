package com.miui.notes.tool.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.miui.notes.NoteApp;

public class DisplayUtil {

    private static final float EPS = 0.0000001f;
    private static final double EPSF = 1E-7d;

    // 获取真实高度
    public static int getRealHeight(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full physical screen, system bars included, so this does not
        // shrink in split screen.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    // 获取真实宽度
    public static int getRealWidth(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    // 获取DefaultDisplay高度
    public static int getMutilHeight(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Unlike getRealHeight, this follows the area given to the app, so it can be smaller than
        // the real height.
        return wm.getDefaultDisplay().getHeight();
    }

    // 在分屏模式时返回宽高比
    public static float getMutilRatio(Activity activity) {
        // In split screen on a wide real screen this is real height over real width, e.g. 1600 /
        // 2560 = 0.625. Otherwise it is the app's display height over the real height, e.g. 1280 /
        // 2560 = 0.5 in a half-height split.
        return activity.isInMultiWindowMode() && getRealHeight(activity) < getRealWidth(activity)
                ? (float) getRealHeight(activity) / getRealWidth(activity)
                : (float) getMutilHeight(activity) / getRealHeight(activity);
    }



    /**
     * Compare two floats and return true if they are equal.
     */
    public static boolean floatEquals(float f1, float f2) {
        return floatNear(f1, f2, EPS);
    }

    /**
     * Compare two doubles and return true if they are equal.
     */
    public static boolean doubleEquals(double f1, double f2) {
        return doubleNear(f1, f2, EPSF);
    }

    /**
     * Compare two floats and return true if they are within precision of each other.
     */
    public static boolean floatNear(float f1, float f2, float precision) {
        // The comparison is strict and the sign of precision is ignored. With precision 0 it never
        // matches, and NaN never matches anything.
        return (Math.abs(f1 - f2) < Math.abs(precision));
    }

    /**
     * Compare two doubles and return true if they are within precision of each other.
     */
    public static boolean doubleNear(double f1, double f2, double precision) {
        return (Math.abs(f1 - f2) < Math.abs(precision));
    }

    /**
     * Compare two objects, and return true if they are equal,
     * including they all point to null objects.
     */
    public static boolean equals(Object o1, Object o2) {
        // Two nulls are equal; a single null is never equal to a non-null.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    /**
     * Return x clamped to the range [min, max].
     */
    public static float clamp(float x, float min, float max) {
        // If min > max, max wins, e.g. clamp(5, 10, 0) returns 0.
        return x > max ? max : x < min ? min : x;
    }

    /**
     * 获取当前主题
     * @return boolean
     */
    public static boolean isNightMode(Context context) {
        final int mask = Configuration.UI_MODE_NIGHT_MASK;
        // This reads the application configuration, not the passed context. Undefined night mode
        // counts as day.
        switch (NoteApp.getInstance().getResources().getConfiguration().uiMode & mask) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                return false;
        }
    }

}
