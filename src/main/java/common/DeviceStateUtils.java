package common;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * The window state of an activity.
 */
public final class DeviceStateUtils {
    private static final int WINDOWING_MODE_FREEFORM = 5;

    private DeviceStateUtils() {
    }

    public static boolean isInFreeformWindow(Activity activity) {
        try {
            Configuration configuration = activity.getResources().getConfiguration();
            Object windowConfiguration = Configuration.class.getField("windowConfiguration").get(configuration);
            Object mode = windowConfiguration.getClass().getMethod("getWindowingMode").invoke(windowConfiguration);
            return mode instanceof Integer && (Integer) mode == WINDOWING_MODE_FREEFORM;
        } catch (Exception e) {
            return false;
        }
    }
}
