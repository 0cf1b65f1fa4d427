/*
 * Keeps one process-wide instance whose map is filled from the provider's pref rows when it is
 * first built. After that, the inherited getters serve values from memory. Edits are staged in a
 * DatabaseEditor. commit applies them under the preferences' lock: a clear deletes every row
 * first, then each staged key is deleted when null or inserted otherwise. The map follows each
 * provider call. Listeners are copied under the lock and told after it is released, once for each
 * staged key.
 */
package com.miui.notes.preference;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.NoteApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's default preferences, kept in the pref table of note.db through NotesProvider
 * (content://notes/pref), so that every process of the app reads the same store. Values are
 * loaded once and then kept in memory; edits write through to the provider.
 */
public class DatabaseSharedPreferences extends AbstractSharedPreferences {
    private static final Uri PREF_URI = Uri.parse("content://notes/pref");

    private static DatabaseSharedPreferences sDefault;

    private final ContentResolver mResolver;
    private final List<OnSharedPreferenceChangeListener> mListeners = new ArrayList<>();

    /**
     * Synchronized on the class, so concurrent first calls build a single instance; the
     * constructor's query runs on the calling thread.
     */
    public static synchronized DatabaseSharedPreferences getDefault() {
        if (sDefault == null) {
            sDefault = new DatabaseSharedPreferences(NoteApp.getInstance());
        }
        return sDefault;
    }

    private DatabaseSharedPreferences(Context context) {
        mResolver = context.getContentResolver();
        // A null cursor leaves the map empty instead of failing; column 0 is the key and column 1
        // the value.
        Cursor cursor = mResolver.query(PREF_URI, new String[]{"key", "value"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    mPrefs.put(cursor.getString(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public Editor edit() {
        return new DatabaseEditor();
    }

    @Override
    public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mListeners.remove(listener);
    }

    private class DatabaseEditor implements Editor {
        /**
         * A key mapped to null is removed.
         */
        private final Map<String, String> mChanges = new HashMap<>();
        private boolean mClear;

        @Override
        public Editor putString(String key, String value) {
            synchronized (this) {
                // A later put for the same key in one editor replaces the earlier one.
                mChanges.put(key, value);
            }
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            // A null set becomes a removal. An empty set is stored as an empty string, which
            // getStringSet reads back as an empty set.
            return putString(key, values == null ? null : TextUtils.join(SET_SEPARATOR, values));
        }

        @Override
        public Editor putInt(String key, int value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putLong(String key, long value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putFloat(String key, float value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        @Override
        public Editor remove(String key) {
            return putString(key, null);
        }

        @Override
        public synchronized Editor clear() {
            mClear = true;
            return this;
        }

        @Override
        public boolean commit() {
            List<OnSharedPreferenceChangeListener> listeners;
            Map<String, String> changes;
            boolean clear;
            synchronized (this) {
                // The staged changes are taken and reset under the editor's lock, so puts made
                // during the write wait for the next commit.
                changes = new HashMap<>(mChanges);
                clear = mClear;
                mChanges.clear();
                mClear = false;
            }
            synchronized (DatabaseSharedPreferences.this) {
                if (clear) {
                    // The clear runs before the staged changes, so clear().putInt(k, 1) leaves
                    // only k.
                    mResolver.delete(PREF_URI, null, null);
                    mPrefs.clear();
                }
                for (Map.Entry<String, String> change : changes.entrySet()) {
                    String key = change.getKey();
                    if (change.getValue() == null) {
                        mResolver.delete(PREF_URI, "key=?", new String[]{key});
                        mPrefs.remove(key);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("key", key);
                        values.put("value", change.getValue());
                        // The insert's result is not checked; the map takes the value either way.
                        mResolver.insert(PREF_URI, values);
                        mPrefs.put(key, change.getValue());
                    }
                }
                listeners = new ArrayList<>(mListeners);
            }
            // Called outside the lock, so a listener can read or edit preferences. A removal is
            // reported too, but a clear with nothing staged reports nothing.
            for (OnSharedPreferenceChangeListener listener : listeners) {
                for (String key : changes.keySet()) {
                    listener.onSharedPreferenceChanged(DatabaseSharedPreferences.this, key);
                }
            }
            return true;
        }

        @Override
        public void apply() {
            // apply writes synchronously on the calling thread, exactly as commit does.
            commit();
        }
    }
}
