/*
 * Reads and writes two user switches, double-click undo and math recognition, as booleans in the
 * private SharedPreferences file creation_shpref. Each method fetches the app context from
 * AppContextHolder, logs whether it is set, and throws IllegalStateException when it is null. None
 * of them may run before the application has stored its context.
 */
package com.miui.handwriting.common.data.dataset;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.LogUtils;

import appcontext.AppContextHolder;

public class HistorySet {

    /**
     * 是否双击撤销
     *
     * @return true：开启双击撤销功能 |false：关闭双击撤销功能
     */
    public static boolean isIsDoubleClickUndo() {
        LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.appContext != null);
        Context context = AppContextHolder.appContext;
        if (context == null) {
            throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        // A missing key reads as true, so the switch stays on until something stores false.
        return sharedPreferences.getBoolean("isDoubleClickUndo", true);
    }

    /**
     * 设置是否双击撤销
     */
    public static void setIsDoubleClickUndo(boolean isDoubleClickUndo) {
        LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.appContext != null);
        Context context = AppContextHolder.appContext;
        if (context == null) {
            throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isDoubleClickUndo", isDoubleClickUndo);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in this process already sees the new value.
        edit.apply();
    }
    
    /**
     * 是否开启公示识别
     *
     * @return true：启动公式识别为文字 |false：关闭公示识别为文字
     */
    public static boolean isMathRecognitionEnabled() {
        LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.appContext != null);
        Context context = AppContextHolder.appContext;
        if (context == null) {
            throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        // Like the undo switch, math recognition reads as true when it has never been written.
        return sharedPreferences.getBoolean("isMathRecognitionEnabled", true);
    }

    /**
     * 设置是否开启公示识别
     */
    public static void setMathRecognitionEnabled(boolean isEnabled) {
        LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.appContext != null);
        Context context = AppContextHolder.appContext;
        if (context == null) {
            throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isMathRecognitionEnabled", isEnabled);
        edit.apply();
    }


    /**
     * 重置双击撤销设置
     */
    public static void clear() {
        // Only the double-click undo key goes back to true; the math recognition setting keeps its
        // stored value.
        setIsDoubleClickUndo(true);
    }
}
