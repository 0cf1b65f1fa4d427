/*
 * Implements the read side of SharedPreferences over a string map that subclasses fill and change;
 * editing and listeners are left to them. The typed getters go through getString and parse the
 * text. They fall back to the default when the key is absent or the text does not parse. Map
 * access is synchronized on the instance, so subclass writes must lock the same object.
 */
package com.miui.notes.preference;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences over a map of strings: every value is held as text and parsed on read, a
 * string set as its members joined by a line feed.
 */
public abstract class AbstractSharedPreferences implements SharedPreferences {
    protected static final String SET_SEPARATOR = "\n";

    protected final HashMap<String, String> mPrefs = new HashMap<>();

    @Override
    public synchronized Map<String, ?> getAll() {
        // A copy, so callers cannot change the store through it; the values are the raw strings,
        // not parsed types.
        return new HashMap<>(mPrefs);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        String value = mPrefs.get(key);
        return value == null ? defValue : value;
    }

    @Override
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        String value = mPrefs.get(key);
        if (value == null) {
            return defValues;
        }
        // An empty string reads back as an empty set; for example, "a\nb" gives {a, b}.
        return value.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(value.split(SET_SEPARATOR)));
    }

    @Override
    public int getInt(String key, int defValue) {
        String value = getString(key, null);
        try {
            // A stored "12x" gives defValue. getInt itself is unsynchronized but reads through the
            // synchronized getString.
            return value == null ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        String value = getString(key, null);
        try {
            return value == null ? defValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public float getFloat(String key, float defValue) {
        String value = getString(key, null);
        try {
            return value == null ? defValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        // Any text other than "true", ignoring case, reads as false, not as defValue.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    @Override
    public synchronized boolean contains(String key) {
        return mPrefs.containsKey(key);
    }
}
