/*
 * Static helpers for a showing flag: isPrivActivityShowing returns false for any context, and
 * setPrivActivityShowing leaves that result unchanged.
 */
package com.miui.handwritten.utils;

import android.content.Context;

public class PreferenceUtils {
    public static boolean isPrivActivityShowing(Context context){
        return false;
    }
    private static final String PREF_KEY_PRIV_ACTIVITY_SHOWING = "priv_activity_showing";
    private static final String PREF_KEY_PRIV_ACTIVITY_STATE = "priv_activity_state";
    
    public static void setPrivActivityShowing(Context context, boolean showing) {
    }
}
