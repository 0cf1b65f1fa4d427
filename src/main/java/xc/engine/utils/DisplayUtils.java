package xc.engine.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * dp 与像素的换算
 */
public class DisplayUtils {
    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /** The system's font scale when the user has not enlarged text. */
    public static final float DEFAULT_FONT_SIZE = 1.0f;

    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The height the activity's window is given, which in multi-window mode is less than the
     * screen's.
     */
    public static int getMultiHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The width the activity's window is given (less than the screen's in multi-window mode). */
    public static int getWindowWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
