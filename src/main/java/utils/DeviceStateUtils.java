package utils;

import android.content.Context;

/**
 * The window class of a screen: compact below 600dp of smallest width.
 */
public final class DeviceStateUtils {
    private static final int COMPACT_SMALLEST_WIDTH_DP = 600;

    private DeviceStateUtils() {
    }

    public static boolean isCompactScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < COMPACT_SMALLEST_WIDTH_DP;
    }
}
