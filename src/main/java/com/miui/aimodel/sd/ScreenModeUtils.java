/*
 * Sorts the current window into four layout modes by how much of the real display it covers. It
 * also offers checks for orientation and fold posture. detectScreenMode writes the window and real
 * sizes into shared static Points. The private isLandscape reads those values, so it is only
 * current after a detect call in the same expression. The fold-display property is read once and
 * cached for later calls.
 */
package com.miui.aimodel.sd;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.miui.aimodel.AiNoteApplication;

import miuix.core.util.SystemProperties;

public class ScreenModeUtils {
    public static final String TAG = "ScreenModeUtils";

    /**
     * Both Points are overwritten on every detect call and are shared by all callers.
     */
    private static Point sScreenRealSize = new Point();
    private static Point sWindowSize = new Point();
    private static WindowManager sWindowManager;
    public static final int RESPONSIVE_LAYOUT_FULL = 1100;
    public static final int RESPONSIVE_LAYOUT_ONE_THIRD = 1101;
    public static final int RESPONSIVE_LAYOUT_HALF = 1102;
    public static final int RESPONSIVE_LAYOUT_TWO_THIRD = 1103;
    private static final int FOLD_DISPLAY = 2;

    /**
     * -1 marks the property as not yet read.
     */
    private static int IS_FOLD_DISPLAY = -1;

    private static int DEVICES_STATUS_FOLD = 1;//关上，折叠
    private static int DEVICES_STATUS_SPREAD = 3;        //展开


    private static WindowManager getWindowManager(Context context) {
        // The manager is cached from the application context, so it does not hold on to the
        // context that was passed in.
        if (sWindowManager == null) {
            sWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return sWindowManager;
    }

    private static boolean isLandscape() {
        return sScreenRealSize.x > sScreenRealSize.y;
    }

    public static int detectScreenMode(Context context) {
        // getDisplay needs a context tied to a display, such as an Activity.
        context.getDisplay().getRealSize(sScreenRealSize);
        context.getDisplay().getSize(sWindowSize);
        Log.d(TAG, "sWindowSize is " + sWindowSize + " sScreenRealSize is " + sScreenRealSize);
        float value;
        // For example, a 1200px-wide window on a 2400px-wide landscape display gives 0.5.
        if (isLandscape()) {
            value = sWindowSize.x / (0.0f + sScreenRealSize.x);
        } else {
            value = sWindowSize.x / (0.0f + sScreenRealSize.x);
            // A full-width portrait window, such as 1080 of 1080, falls back to the height ratio.
            // A height of 1200 of 2400 then gives 0.5, which is half.
            if (value == 1.0f) {
                value = sWindowSize.y / (0.0f + sScreenRealSize.y);
            }
        }
        int screenMode;
        // The ranges include the lower end and exclude the upper end, so 0.4 is half, 0.6 is
        // two-thirds, and 0.8 or more is full.
        if (isInRegion(value, 0, 0.4f)) {
            Log.d(TAG, "screenMode is 1/3");
            screenMode = RESPONSIVE_LAYOUT_ONE_THIRD;
        } else if (isInRegion(value, 0.4f, 0.6f)) {
            Log.d(TAG, "screenMode is 1/2");
            screenMode = RESPONSIVE_LAYOUT_HALF;
        } else if (isInRegion(value, 0.6f, 0.8f)) {
            Log.d(TAG, "screenMode is 2/3");
            screenMode = RESPONSIVE_LAYOUT_TWO_THIRD;
        } else {
            Log.d(TAG, "screenMode is full");
            screenMode = RESPONSIVE_LAYOUT_FULL;
        }
        return screenMode;

    }

    public static boolean isOneThird(Context context) {
        return detectScreenMode(context) == RESPONSIVE_LAYOUT_ONE_THIRD;
    }

    public static boolean isHalf(Context context) {
        return detectScreenMode(context) == RESPONSIVE_LAYOUT_HALF;
    }

    public static boolean isLessThanTwoThird(Context context) {
        int mode = detectScreenMode(context);
        return mode == RESPONSIVE_LAYOUT_ONE_THIRD || mode == RESPONSIVE_LAYOUT_HALF;
    }

    public static boolean isMoreThanTwoThird(Context context) {
        int mode = detectScreenMode(context);
        return mode == RESPONSIVE_LAYOUT_TWO_THIRD || mode == RESPONSIVE_LAYOUT_FULL;
    }


    public static boolean isTwoThird(Context context) {
        return detectScreenMode(context) == RESPONSIVE_LAYOUT_TWO_THIRD;
    }

    public static boolean isFull(Context context) {
        return detectScreenMode(context) == RESPONSIVE_LAYOUT_FULL;
    }

    public static boolean isWidthFull(Context context) {
        context.getDisplay().getRealSize(sScreenRealSize);
        context.getDisplay().getSize(sWindowSize);
        return sWindowSize.x == sScreenRealSize.x;
    }


    public static boolean isDismissButtonBarInPad(Context context) {
        // isFull runs first and refreshes the shared sizes, so isLandscape then reads this
        // context's current display.
        return isFull(context) || (isLandscape() && isTwoThird(context));
    }

    public static boolean isInNarrowScreen(Context mContext) {
        // This is true only when the global "device_posture" setting equals DEVICES_STATUS_FOLD.
        // It is false when the setting is missing, since the default is 0.
        return DEVICES_STATUS_FOLD == Settings.Global.getInt(mContext.getContentResolver(), "device_posture", 0);
    }

    public static boolean isLandAndHalf(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isHalf(context);
    }

    public static boolean isFoldDisplay() {
        if (IS_FOLD_DISPLAY == -1) {
            // When the property is absent it reads 0, so this reports false.
            IS_FOLD_DISPLAY = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0);
        }
        return IS_FOLD_DISPLAY == FOLD_DISPLAY;
    }

    public static boolean isLandScape(Context context) {
        // Unlike isLandscape, this checks the configuration orientation, and a null context falls
        // back to the application context.
        if (context == null) {
            context = AiNoteApplication.getContext();
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortHalf(Context context) {
        // isHalf runs first, so isLandscape compares sizes just read for this context.
        return isHalf(context) && !isLandscape();
    }


    private static boolean isInRegion(float value, float a, float b) {
        return value >= a && value < b;
    }


}
