/*
 * Queries split-screen state through reflection on hidden framework classes, which the public SDK
 * does not expose. Lookup and invocation failures are caught and printed. getTopSplitPackageNames
 * then returns null and isSplitScreenMode returns NOT_FOUND, which lets callers tell "not split"
 * apart from "unknown".
 */
package com.miui.notes.ai.utils;

import android.content.Context;

import com.miui.notes.base.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SplitScreenModelUtils {
    private static final String TAG = "SplitScreenModelUtils";

    public static List<String> getTopSplitPackageNames(Context context) {
        List<String> splitPackageNames = null;
        try {
            Class MiuiMultiWindowUtils = Class.forName("android.util.MiuiMultiWindowUtils");
            Method getTopSplitPackageNames = MiuiMultiWindowUtils.getMethod("getTopSplitPackageNames", Context.class);
            // The static method is invoked with a null receiver; callers must handle a null list
            // when the lookup fails.
            splitPackageNames = (List<String>) getTopSplitPackageNames.invoke(null, context);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                 IllegalAccessException e) {
            e.printStackTrace();
        }
        return splitPackageNames;
    }

    /**
     * NOT_FOUND means the reflective lookup or call failed, not that the window is unsplit.
     */
    public enum SplitResult {
        TRUE, FALSE, NOT_FOUND
    }
    public static SplitResult isSplitScreenMode(int taskId) {
        try {
            Class ActivityManager = Class.forName("android.app.ActivityManager");
            Method isInSplitScreenWindowingMode = ActivityManager.getMethod("isInSplitScreenWindowingMode", int.class);
            isInSplitScreenWindowingMode.setAccessible(true);
            // The static method is invoked with a null receiver, and its boxed result is unboxed
            // to a primitive.
            boolean result = (boolean)isInSplitScreenWindowingMode.invoke(null, taskId);
            if (result) {
                Logger.INSTANCE.i(TAG, "isSplitScreenMode true");
                return SplitResult.TRUE;
            } else {
                Logger.INSTANCE.i(TAG, "isSplitScreenMode false");
                return SplitResult.FALSE;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                 IllegalAccessException e) {
            e.printStackTrace();
            Logger.INSTANCE.i(TAG, "isSplitScreenMode not found");
            return SplitResult.NOT_FOUND;
        }
    }
}
