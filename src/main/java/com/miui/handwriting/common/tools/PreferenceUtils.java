/*
 * Reads and writes app flags in SharedPreferences through the application instance, across four
 * files: network permission, first CTA consent, the mishow id, and a shared "creation_shpref"
 * store for the long and boolean helpers. Writes use apply, so the in-memory copy changes at once
 * and the file is written asynchronously. Defaults decide the behaviour until something is stored.
 * Two getters return true from a ROM check without reading storage.
 */
package com.miui.handwriting.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.libhandwritingpage.utils.RomUtils;

public class PreferenceUtils {
    private static final String NETWORK_PERMISSION_SHA_PREF_NAME = "network_permission_sha_pref";
    private static final String FIRST_CTA_SHA_PREF_NAME = "first_cta_sha_pref";
    private static final String PREF_KEY_ACCEPTED = "network.permission.pref.accepted";
    private static final String PREF_KEY_FIRST_ACCEPTED = "cta.pref.first.accepted";
    private static final String PREF_KEY_WATER_MARKER = "creation_water_marker";
    private static final String PREF_KEY_DB_UPGRADE_SUCCESS = "creation_database_upgrade_success";
    public static final String PREF_KEY_AI_BRUSH_PERMISSION = "ai_brush_permission";
    /**
     * Opened with MODE_MULTI_PROCESS, as are the first CTA store, the mishow store and the
     * long-value helpers.
     */
    private static SharedPreferences getNetworkPermissionSharedPreferences() {
        return HandWritingViewApplication.INSTANCE.getApplication().getSharedPreferences(
                NETWORK_PERMISSION_SHA_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences getFirstCTASharedPreferences() {
        return HandWritingViewApplication.INSTANCE.getApplication().getSharedPreferences(
                FIRST_CTA_SHA_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static final String PREF_FOR_MISHOW = "mishow";

    private static SharedPreferences getMishowPreferences() {
        return HandWritingViewApplication.INSTANCE.getApplication().getSharedPreferences(
                PREF_FOR_MISHOW, Context.MODE_MULTI_PROCESS);
    }

    public static void setMishowId(Long id) {
        // The key is the same string as the file name; putLong unboxes the Long, so a null id
        // throws NullPointerException.
        getMishowPreferences().edit().putLong(PREF_FOR_MISHOW, id).apply();
    }

    public static long getMishowID() {
        // -1 is the sentinel for no id, the same value resetMiShowID writes.
        return getMishowPreferences().getLong(PREF_FOR_MISHOW, -1);
    }

    public static void resetMiShowID() {
        getMishowPreferences().edit().putLong(PREF_FOR_MISHOW, -1).apply();
    }

    public static void setNetworkPermissionAccepted(boolean value) {
        getNetworkPermissionSharedPreferences().edit().putBoolean(PREF_KEY_ACCEPTED, value).apply();
    }

    public static boolean isNetworkPermissionAccepted() {
        // International builds report accepted whatever is stored; otherwise the stored flag
        // decides, defaulting to false when never set.
        return RomUtils.isInternationalBuild() || getNetworkPermissionSharedPreferences().getBoolean(PREF_KEY_ACCEPTED, false);
    }

    public static void setFirstCTAAccepted(boolean value) {
        getFirstCTASharedPreferences().edit().putBoolean(PREF_KEY_FIRST_ACCEPTED, value).apply();
    }

    public static boolean isFirstCTAAccepted() {
        // Defaults to true, so consent counts as given before any setFirstCTAAccepted call.
        return getFirstCTASharedPreferences().getBoolean(PREF_KEY_FIRST_ACCEPTED, true);
    }

    public static void setWaterMarker(long currentMarker) {
        // Stored under "creation_water_marker" in creation_shpref; getWaterMarker returns 0 when
        // nothing has been set.
        setLongPreference(HandWritingViewApplication.INSTANCE.getApplication(), PREF_KEY_WATER_MARKER, currentMarker);
    }
    public static long getWaterMarker() {
        return getLongPreference(HandWritingViewApplication.INSTANCE.getApplication(), PREF_KEY_WATER_MARKER, 0);
    }

    public static void setPrefKeyDbUpgrading(long valueOf) {
        // Stored in creation_shpref as a long; getPrefKeyDbUpgrading returns 0 until a value is
        // written.
        setLongPreference(HandWritingViewApplication.INSTANCE.getApplication(), PREF_KEY_DB_UPGRADE_SUCCESS, valueOf);
    }
    public static long getPrefKeyDbUpgrading() {
        return getLongPreference(HandWritingViewApplication.INSTANCE.getApplication(), PREF_KEY_DB_UPGRADE_SUCCESS, 0);
    }

    private static final String PREFERENCE_NAME = "creation_shpref";
    public static long getLongPreference(Context context, String key, long defValue) {
        // The long helpers open creation_shpref with MODE_MULTI_PROCESS, while the boolean helpers
        // open the same file with MODE_PRIVATE; the keys differ, so the values do not collide.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).getLong(key, defValue);
    }
    public static void setLongPreference(Context context, String key, long value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).edit().putLong(key, value).apply();
    }

    public static void setAIBrushPermission(boolean value) {
        setBooleanPreference(HandWritingViewApplication.INSTANCE.getApplication(), PREF_KEY_AI_BRUSH_PERMISSION, value);
    }

    public static boolean getAIBrushPermission() {
        // RomUtils.isN81A short-circuits to true without reading the stored flag; otherwise the
        // stored value decides, defaulting to false.
        return RomUtils.isN81A() || getBooleanPreference(HandWritingViewApplication.INSTANCE.getApplication(), PREF_KEY_AI_BRUSH_PERMISSION, false);
    }


    public static void setBooleanPreference(Context context, String key, boolean value) {
        // Takes any Context and writes into the app's creation_shpref file, so callers can store
        // their own keys in the same file that setAIBrushPermission uses.
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
