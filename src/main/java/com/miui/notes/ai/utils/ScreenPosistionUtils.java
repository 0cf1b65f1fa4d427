/*
 * Chooses whether a window is placed left, right or middle, based on the calling app's bounds on
 * the screen. Free-form windows and phones always get middle; on larger devices, an app narrower
 * than the screen sits left or right of center.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.miui.notes.ai.utils.SplitScreenModelUtils.SplitResult;

import miuix.os.DeviceHelper;

public class ScreenPosistionUtils {

    public static Position calWindowPosition(Rect appBounds, Context context, int callingUid) {
        if (FreeModeUtils.isHostInFreeMode(callingUid) != null) {
            return Position.MIDDLE;
        }
        DisplayMetrics currentMetrics = DisplayUtil.getScreenMetrics(context);
        int appWidth = appBounds.right - appBounds.left;
        int appHeight = appBounds.bottom - appBounds.top;
        if (RomUtils.isPhoneDevice()) {
            return Position.MIDDLE;
        } else if (appWidth != currentMetrics.widthPixels) {
            SplitResult isSplitScreenMode = SplitScreenModelUtils.isSplitScreenMode(callingUid);
            if (isSplitScreenMode == SplitResult.TRUE || isSplitScreenMode == SplitResult.NOT_FOUND) {
                if ((appBounds.left + appWidth / 2) < currentMetrics.widthPixels / 2) {
                    return Position.LEFT;
                } else {
                    return Position.RIGHT;
                }
            }
        }
        return Position.MIDDLE;
    }

    /**
     * 判断是否在窄屏
     */
    public static boolean isInNarrowScreen(Context context) {
        return !DeviceHelper.isWideScreen(context);
    }

    public enum Position {
        LEFT, RIGHT, MIDDLE
    }
}
