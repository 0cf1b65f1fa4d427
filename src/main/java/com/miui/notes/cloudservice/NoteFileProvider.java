/*
 * Looks up a note data row by its cloud file id through the sync-adapter data URI. It opens that
 * row's media read-only and returns the descriptor, or null when no row matches or the file can't
 * be opened.
 */
package com.miui.notes.cloudservice;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.miui.notes.provider.Notes;

import java.io.FileNotFoundException;

import miuix.util.Log;

public class NoteFileProvider {
    private static final String TAG = "NoteFileProvider";

    public static ParcelFileDescriptor getFile(Context context, String fileId) {
        String[] projection = new String[] { "_id" };

        String selection = "file_id=?";
        String[] regArgs = { fileId };
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, projection, selection, regArgs, null);
            // Only the first matching row is used; a null cursor or an empty result yields null.
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }
            long dataId = cursor.getLong(0);
            Uri dataUri = ContentUris.withAppendedId(Notes.Data.MEDIA_URI, dataId);
            try {
                ParcelFileDescriptor extFile = cr.openFileDescriptor(dataUri, "r");
                return extFile;
            } catch (FileNotFoundException e) {
                Log.getFullLogger(context).warn(TAG, "Can't open data " + dataId, e);
            }
        } finally {
            // The cursor is closed on every path, including the early return and a successful
            // open.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
