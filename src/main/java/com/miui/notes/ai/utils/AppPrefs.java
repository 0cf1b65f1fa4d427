/*
 * Reads and writes one boolean in a private SharedPreferences file of its own, apart from the
 * app's other preferences; a missing value reads as false.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The AI tools' own app preferences: whether the local model has been downloaded.
 */
public class AppPrefs {
    private static final String PREF_NAME = "ai_app_prefs";
    private static final String KEY_MODEL_DOWNLOADED = "model_downloaded";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply stores the value in memory at once and writes it to disk in the background, so a read
     * right after already sees it.
     */
    public static void setModelDownloaded(Context context, boolean downloaded) {
        getPrefs(context).edit().putBoolean(KEY_MODEL_DOWNLOADED, downloaded).apply();
    }

    public static boolean isModelDownloaded(Context context) {
        // False until setModelDownloaded has stored a value.
        return getPrefs(context).getBoolean(KEY_MODEL_DOWNLOADED, false);
    }
}
