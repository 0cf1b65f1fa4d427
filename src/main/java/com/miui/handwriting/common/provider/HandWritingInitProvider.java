/*
 * Runs as a content provider so Android creates it when the process starts, and uses its onCreate
 * only to hand the Application to AppContextHolder. Every data operation (query, insert, update,
 * delete, getType) does nothing and returns null, 0 or an empty string.
 */
package com.miui.handwriting.common.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import appcontext.AppContextHolder;

public class HandWritingInitProvider extends ContentProvider {

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return "";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            Log.e("HandWritingInitProvider", "onCreate: getContext() is null, skip initialization");
            return false;
        }
        Context applicationContext = context.getApplicationContext();
        // Only an Application instance is stored; any other kind of application context is skipped
        // with no log and no failure.
        if (applicationContext instanceof Application) {
            AppContextHolder.init((Application) applicationContext);
            Log.d("HandWritingInitProvider", "onCreate: initialized, defer CreationTaskService binding");
        }
        // false is returned on every path, even after the holder has been initialized.
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
