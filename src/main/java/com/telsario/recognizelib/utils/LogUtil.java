/*
 * Wraps android.util.Log, adds a fixed prefix to every tag, and keeps one global verbosity level.
 * Callers check canLogD, canLogI or canLogE before logging, because i, e and d log
 * unconditionally.
 */
package com.telsario.recognizelib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class LogUtil {
    /**
     * Public, static and mutable, so it is shared by the whole process. Higher values enable more
     * levels; for example 2 makes canLogI and canLogE true but canLogD false.
     */
    public static int debugLevel =3;//0 :disable all ;1 :only Error,2 :Info+Error,3 : all

    public static String getTag(String subTag){
        final String TAGPREFIX= "AsaRecognizeLib--";
        return TAGPREFIX +subTag;
    }
    /**
     * Returns false when reading the application info throws, logging the exception only if the
     * error level is enabled.
     */
    public static boolean isDebugVersion(Context context) {
        boolean isDebug = false;
        try {
            isDebug = (context.getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            if(canLogE()) {
                // The tag passed here gets the prefix added again, giving
                // "AsaRecognizeLib--AsaRecognizeLib".
                e("AsaRecognizeLib", "" + e);
            }
        }
        return isDebug;
    }

    public static boolean canLogD(){
        if(debugLevel >=3){
            return true;
        }
        return false;
    }

    public static boolean canLogI(){
        if(debugLevel >=2){
            return true;
        }
        return false;
    }

    public static boolean canLogE(){
        if(debugLevel >=1){
            return true;
        }
        return false;
    }
    public static void i(String  subtag,String msg){
        // The ""+msg concatenation turns a null message into the text "null".
        Log.i(getTag(subtag),""+msg);
    }
    public static void e(String  subtag,String msg){
        Log.e(getTag(subtag),""+msg);
    }

    public static void d(String  subtag,String msg){
        Log.d(getTag(subtag),""+msg);
    }
    public static int getDebugLevel() {
        return debugLevel;
    }
    /**
     * This is an instance method, yet it clears the static level for every caller.
     */
    public void DiableAllLog(){
        debugLevel=0;
    }
    public static void setDebugLevel(int debugLevel) {
        LogUtil.debugLevel = debugLevel;
    }
}
