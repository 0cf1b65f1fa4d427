package common;

import android.app.Activity;

import com.miui.common.tool.UIUtils;

/**
 * The window state of an activity.
 */
public final class DeviceStateUtils {
    private DeviceStateUtils() {
    }

    public static boolean isInFreeformWindow(Activity activity) {
        return UIUtils.isFreeFormScreen(activity.getResources().getConfiguration());
    }
}
