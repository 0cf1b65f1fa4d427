/*
 * Gates and writes Android log output: a static level decides which canLog checks pass, and d, e
 * and i prefix every tag with a fixed name before calling android.util.Log. The print methods
 * never check the level, so callers test canLogD, canLogI or canLogE first.
 */
package com.dordabex.paintview.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志类
 */
public class LogUtil {

    /**
     * Starts at 0, so every canLog check returns false until setDebugLevel raises it; 1 enables E,
     * 2 adds I, 3 adds D.
     */
    private static int DEBUG_LEVEL = 0;
    /** 日志TAG */
    private static String TAG = "AsaInkEditor";

    /**
     * D级别打印判断
     *
     * @return true则打印
     */
    public static boolean canLogD(){
        if(DEBUG_LEVEL >= 3){
            return true;
        }
        return false;
    }

    /**
     * E级别打印判断
     *
     * @return true则打印
     */
    public static boolean canLogE(){
        if(DEBUG_LEVEL >= 1){
            return true;
        }
        return false;
    }

    /**
     * I级别打印判断
     *
     * @return true则打印
     */
    public static boolean canLogI(){
        if(DEBUG_LEVEL >= 2){
            return true;
        }
        return false;
    }

    /**
     * 打印debug日志
     *
     * @param msg 日志信息
     */
    public static void d(String tag, String msg) {
        // Appending an empty string turns a null msg into the text "null".
        Log.d(getTag(tag), msg + "");
    }

    /**
     * 打印错误日志
     *
     * @param msg 日志信息
     */
    public static void e(String tag, String msg) {
        Log.e(getTag(tag), msg + "");
    }

    /**
     * For tag "Codec" this yields "AsaInkEditor--Codec".
     */
    private static String getTag(String tag) {
        return TAG + "--" + tag;
    }

    /**
     * 打印一般日志
     *
     * @param msg 日志信息
     */
    public static void i(String tag, String msg) {
        Log.i(getTag(tag), msg + "");
    }

    /**
     * 基于开发者是否是debug版本判断标志
     *
     */
    public static boolean isDebugVersion(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }catch (Exception e) {
            if(canLogE()) {
                LogUtil.e(TAG, ""+e);
            }
            return false;
        }
    }

    /**
     * 基于具体情况判断打印日志等级
     * @param level 日志等级
     */
    public static void setDebugLevel(int level){
        DEBUG_LEVEL = level;
    }

    public void DiableAllLog(){
        DEBUG_LEVEL = 0;
    }
}
