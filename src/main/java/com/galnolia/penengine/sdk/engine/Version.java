/*
 * Returns a build version name. The first read fills the public static field with a fixed string
 * when it is null or empty.
 */
package com.galnolia.penengine.sdk.engine;

import android.text.TextUtils;

public class Version {

    /**
     * The field is public and mutable, so a non-empty value stored here by any caller is returned
     * unchanged.
     */
    public static String versionName = "";

    public static String getVersionName(){
        if (TextUtils.isEmpty(versionName)) {
            versionName = "HWEA006SN-V6.3.005.002.Te73266615e.20260106.feature_6_4_2_1120";
        }
        return versionName;
    }
}
