package common;

import android.content.Context;

import com.miui.common.tool.RomUtils;

/**
 * The fold state of a foldable (folded while its small screen is in use) and the tablet-sized
 * layouts.
 */
public final class TabletUtils {
    private static final int PAD_SMALLEST_WIDTH_DP = 600;

    private TabletUtils() {
    }

    /** The large-screen (tablet) layout: the smallest width is a tablet's. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }

    /** The window is as wide as a tablet's, e.g. an unfolded fold or a landscape pad. */
    public static boolean isWideLayout(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }

    public static boolean isInNarrowScreen(Context context) {
        return com.miui.notes.ai.utils.UIUtils.isInNarrowScreen(context);
    }

    public static boolean isFolded(Context context) {
        return RomUtils.isFoldDevice()
                && context.getResources().getConfiguration().smallestScreenWidthDp < PAD_SMALLEST_WIDTH_DP;
    }
}
