/*
 * Supplies the app's preferences from a pref key/value table inside note.db when that table
 * exists, and otherwise from the standard private preferences file. The SQLite-backed instance is
 * read-only and holds the open database. dispose drops that table and closes the database, so a
 * later getSharedPreference call finds no table and returns the file-based preferences.
 */
package com.miui.notes.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.miui.notes.preference.AbstractSharedPreferences;
import com.miui.notes.preference.PreferenceDatabaseHelper;

public class NotesSharedPreferenceProvider implements
        PreferenceDatabaseHelper.SharedPreferenceProvider {
    private static final String TAG = "NotesSPProvider";

    private Context mContext;

    public NotesSharedPreferenceProvider(Context context) {
        mContext = context;
    }

    @Override
    public SharedPreferences getSharedPreference() {
        SharedPreferences ret = getSQLiteSharedPreference();
        if (ret == null) {
            ret = mContext.getSharedPreferences("com.miui.notes_preferences", Context.MODE_PRIVATE);
        }
        return ret;
    }

    @Override
    public void dispose(SharedPreferences sp) {
        // File-based preferences are left untouched; only the SQLite-backed instance holds a
        // database to release.
        if (sp instanceof SQLiteSharedPreferences) {
            SQLiteDatabase db = ((SQLiteSharedPreferences) sp).getDatabase();
            // The table is dropped before the database is closed, so its values are gone for good
            // once dispose returns.
            db.execSQL("DROP TABLE pref;");
            db.close();
        }
    }

    private SharedPreferences getSQLiteSharedPreference() {
        String path = mContext.getDatabasePath("note.db").getPath();
        try {
            // If the file cannot be opened, this throws SQLiteException, which the catch below
            // turns into null so the caller falls back to the file.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE, null);

            boolean prefExist = false;
            // Counts the tables named pref in the schema; a count above zero means the table
            // exists.
            Cursor cursor = db.rawQuery(
                    "SELECT COUNT(*) FROM sqlite_master WHERE name='pref' AND type='table'", null);
            if (cursor == null) {
                throw new IllegalStateException("Cursor should not be null");
            }
            try {
                if (cursor.moveToNext()) {
                    prefExist = cursor.getInt(0) > 0;
                }
            } finally {
                cursor.close();
            }
            if (prefExist) {
                // The database stays open because the returned preferences keep it; dispose closes
                // it later.
                return new SQLiteSharedPreferences(db, "pref");
            }

            // There is no pref table, so nothing keeps the database and it is closed before
            // returning.
            db.close();
            return null;
        } catch (SQLiteException e) {
            Log.e(TAG, "Fail to open database: " + path, e);
            return null;
        }
    }

    /**
     * A read-only SharedPreferences snapshot, filled once from a table's key and value columns,
     * with every value stored as the string read from the cursor.
     */
    private static class SQLiteSharedPreferences extends AbstractSharedPreferences {

        private SQLiteDatabase mDb;

        public SQLiteSharedPreferences(SQLiteDatabase db, String table) {
            mDb = db;
            loadFromDatabase(db, table);
        }

        public SQLiteDatabase getDatabase() {
            return mDb;
        }

        private void loadFromDatabase(SQLiteDatabase db, String table) {
            Cursor cursor = db.query(table, new String[] {
                    "key", "value"
            }, null, null, null, null, null);

            if (cursor == null) {
                return;
            }

            try {
                // The map is cleared first, so the result reflects only the table's current rows.
                mPrefs.clear();
                while (cursor.moveToNext()) {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);
                    mPrefs.put(key, value);
                }
            } finally {
                cursor.close();
            }
        }

        /**
         * Writes and change listeners are unsupported; callers may only read.
         */
        public Editor edit() {
            throw new UnsupportedOperationException();
        }

        public void registerOnSharedPreferenceChangeListener(
                OnSharedPreferenceChangeListener listener) {
            throw new UnsupportedOperationException();
        }

        public void unregisterOnSharedPreferenceChangeListener(
                OnSharedPreferenceChangeListener listener) {
            throw new UnsupportedOperationException();
        }
    }
}
