package com.miui.notes.ai.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * Screen state of the AI panels: dark mode, orientation, narrow screens, sizes in dp and px, and
 * the label typefaces of older (MIUI) and newer (MiPro) systems.
 */
public class DarkModeUtils {
    public static final Typeface legacyTypeface = Typeface.create("miui-regular", Typeface.NORMAL);
    public static final Typeface modernTypeface = DisplayUtil.FONT_MIPRO_MEDIUM;

    public static boolean isDarkMode(Context context) {
        return DisplayUtil.isNightMode(context);
    }

    public static boolean isLandscape(Context context) {
        return DisplayUtil.isLandScape(context);
    }

    public static boolean isInNarrowMode(Context context) {
        return UIUtils.isInNarrowScreen(context);
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        return DisplayUtil.getScreenMetrics(context);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    /**
     * A dimension resource in dp, for sizes that are set with the dp unit.
     */
    public static float getDimensionDp(Context context, int resId) {
        return context.getResources().getDimension(resId) / context.getResources().getDisplayMetrics().density;
    }
}
