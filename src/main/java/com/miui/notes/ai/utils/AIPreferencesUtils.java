/*
 * Keeps integer counters in a private SharedPreferences file named "ai_use", with methods to add
 * to a counter, read it, list all entries and clear them.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AIPreferencesUtils {

    private static final String DAY_AI_USE = "ai_use";
    private final SharedPreferences sharedPreferences;

    public AIPreferencesUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(DAY_AI_USE, Context.MODE_PRIVATE);
    }

    /**
     * Reads, adds and writes back; a missing key counts as 0. Adding 2 to a stored 3 gives 5, and
     * adding 2 to a new key gives 2. apply() updates memory at once and writes to disk in the
     * background.
     */
    public void addValue(String key, int value) {
        int currentValue = sharedPreferences.getInt(key, 0);
        currentValue += value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, currentValue);
        editor.apply();
    }

    public int getValue(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public Map<String, ?> getAll() {
        // Returns every entry in the file, not only the counters written by addValue.
        return sharedPreferences.getAll();
    }

    public void clearAll() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
