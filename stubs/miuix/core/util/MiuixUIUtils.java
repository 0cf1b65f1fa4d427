// Stand-in for miuix.core.util.MiuixUIUtils (MIUI's miuix library): screen and unit helpers.
package miuix.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class MiuixUIUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float density, float px) {
        return (int) (px / density + 0.5f);
    }

    public static int[] getScreenSizeDp(Context context) {
        Configuration c = context.getResources().getConfiguration();
        return new int[] {c.screenWidthDp, c.screenHeightDp};
    }

    /** 0 small, 1 normal, 2 large, 3 huge, by the user's font scale. */
    public static int getFontLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        return scale < 0.95f ? 0 : scale <= 1.05f ? 1 : scale <= 1.2f ? 2 : 3;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isInMultiWindowMode(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isFreeformMode(Context context) {
        return context.getResources().getConfiguration().toString().contains("mWindowingMode=freeform");
    }
}
