package com.miui.notes.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the user has turned notes sync on in this app, kept in the default preferences.
 */
public class SyncSettings {
    private static final String PREF_SYNC_ENABLED = "pref_sync_enabled";

    public static boolean isSyncEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SYNC_ENABLED, false);
    }

    public static void setSyncEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SYNC_ENABLED, enabled).apply();
    }
}
