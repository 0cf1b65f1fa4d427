package common;

import android.content.Context;

import com.miui.common.tool.RomUtils;

/**
 * The fold state of a foldable: folded while its small screen is in use.
 */
public final class TabletUtils {
    private static final int PAD_SMALLEST_WIDTH_DP = 600;

    private TabletUtils() {
    }

    public static boolean isFolded(Context context) {
        return RomUtils.isFoldDevice()
                && context.getResources().getConfiguration().smallestScreenWidthDp < PAD_SMALLEST_WIDTH_DP;
    }
}
