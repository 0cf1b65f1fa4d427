/*
 * Runs each query, insert, update and delete straight on the pref table of the database
 * PrefFactory returns. It notifies observers of the request URI when rows changed, and query
 * cursors watch that URI so they see those notifications.
 */
package com.miui.notes.v8.pref;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves content://notes/pref for NotesProvider: the app's preferences as rows of the pref
 * table, each a key and its value as text.
 */
public class PrefProvider {
    private static final String TABLE = "pref";

    private final Context mContext;
    private final PrefFactory mFactory;

    public PrefProvider(Context context, PrefFactory factory) {
        mContext = context;
        mFactory = factory;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = mFactory.getDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
        if (cursor != null) {
            // Registers the cursor on the request URI, so the notifyChange calls from the writes
            // below can make its holders requery.
            cursor.setNotificationUri(mContext.getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * A key already stored gets the new value.
     */
    public Uri insert(Uri uri, ContentValues values) {
        long id = mFactory.getDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 when nothing was inserted; then no one is notified, yet
        // the returned URI still ends in -1.
        if (id > 0) {
            mContext.getContentResolver().notifyChange(uri, null, false);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return notifyIfChanged(uri, mFactory.getDatabase().update(TABLE, values, selection, selectionArgs));
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return notifyIfChanged(uri, mFactory.getDatabase().delete(TABLE, selection, selectionArgs));
    }

    /**
     * Shared by update and delete: observers hear only when at least one row changed, so a delete
     * that matches nothing returns 0 silently. The false argument asks for no sync.
     */
    private int notifyIfChanged(Uri uri, int count) {
        if (count > 0) {
            mContext.getContentResolver().notifyChange(uri, null, false);
        }
        return count;
    }
}
