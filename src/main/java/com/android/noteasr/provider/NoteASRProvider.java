/*
 * Publishes the four tables through a ContentProvider whose authority is the host package name
 * plus ".NoteASRProvider". onCreate builds the helper and a UriMatcher that maps each table path,
 * and its "/#" per-row form, to an int code. Each CRUD method turns that code into a table with
 * getTableName and returns null or 0 for an unmatched URI. For row codes it narrows the selection
 * to that _id. Successful writes notify observers, and query registers its cursor for those
 * notifications.
 */
package com.android.noteasr.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 录音模块数据共享 {@link android.content.ContentProvider}。
 * <p>
 * 提供 recognition_sentence、translation_sentence、summary、ai_recognize_queue 四张表的 URI
 * 路由和 CRUD 操作，底层委托给 {@link NoteASRDatabaseHelper} 访问 SQLite 数据库。
 */
public class NoteASRProvider extends ContentProvider {
    private static final String TAG = "NoteAsrFlow";

    /**
     * Each table has a collection code and a row code. getTableName maps both to the same table,
     * and isItemUri selects only the row codes.
     */
    private static final int URI_SENTENCE = 1;
    private static final int URI_SENTENCE_ITEM = 2;
    private static final int URI_TRANSLATE = 3;
    private static final int URI_TRANSLATE_ITEM = 4;
    private static final int URI_SUMMARY = 5;
    private static final int URI_SUMMARY_ITEM = 6;
    private static final int URI_QUEUE = 7;
    private static final int URI_QUEUE_ITEM = 8;

    /**
     * Both fields are set in onCreate and used by every CRUD method.
     */
    private UriMatcher mMatcher;
    private NoteASRDatabaseHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the file; it is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        mDbHelper = new NoteASRDatabaseHelper(getContext());
        String authority = getAuthorityFromContext();
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(authority, "recognition_sentence", URI_SENTENCE);
        mMatcher.addURI(authority, "recognition_sentence/#", URI_SENTENCE_ITEM);
        mMatcher.addURI(authority, "translation_sentence", URI_TRANSLATE);
        mMatcher.addURI(authority, "translation_sentence/#", URI_TRANSLATE_ITEM);
        mMatcher.addURI(authority, "summary", URI_SUMMARY);
        mMatcher.addURI(authority, "summary/#", URI_SUMMARY_ITEM);
        mMatcher.addURI(authority, "ai_recognize_queue", URI_QUEUE);
        mMatcher.addURI(authority, "ai_recognize_queue/#", URI_QUEUE_ITEM);
        Log.i(TAG, "[NoteASRProvider] onCreate authority=" + authority);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // An unregistered path matches UriMatcher.NO_MATCH, which getTableName turns into null.
        String tableName = getTableName(mMatcher.match(uri));
        if (tableName == null) {
            Log.w(TAG, "query: unknown URI " + uri);
            return null;
        }

        if (isItemUri(mMatcher.match(uri))) {
            // Item patterns are "table/#", so segment 0 is the table and segment 1 is the id. "#"
            // matches only digits, so the concatenated term is a plain number. A caller's
            // selection is ANDed on, e.g. "_id=5 AND (sha1=?)".
            String id = uri.getPathSegments().get(1);
            selection = "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        }

        // No grouping or having clause is applied; projection, selection and sortOrder pass
        // straight to SQLite.
        Cursor cursor = db.query(tableName, projection, selection, selectionArgs,
                null, null, sortOrder);
        // The cursor is registered for this URI and the URIs beneath it, so the per-row URI that
        // insert notifies also reaches it.
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // A null type is reported for every URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String tableName = getTableName(mMatcher.match(uri));
        if (tableName == null) {
            Log.w(TAG, "insert: unknown URI " + uri);
            return null;
        }

        // SQLiteDatabase.insert returns -1 when the row cannot be written, for example when sha1
        // is absent.
        long id = db.insert(tableName, null, values);
        // Autoincrement ids start at 1, so a positive id means success. For example, id 7 on
        // .../summary yields .../summary/7.
        if (id > 0) {
            Uri insertedUri = ContentUris.withAppendedId(uri, id);
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(insertedUri, null);
            }
            return insertedUri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String tableName = getTableName(mMatcher.match(uri));
        if (tableName == null) {
            Log.w(TAG, "delete: unknown URI " + uri);
            return 0;
        }

        if (isItemUri(mMatcher.match(uri))) {
            // This uses the same _id narrowing as query, so a row URI can delete at most that one
            // row.
            String id = uri.getPathSegments().get(1);
            selection = "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        }

        // On a collection URI, a null selection removes every row of the table.
        int count = db.delete(tableName, selection, selectionArgs);
        if (count > 0 && getContext() != null) {
            // The notification goes to the URI as passed, not to each removed row.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String tableName = getTableName(mMatcher.match(uri));
        if (tableName == null) {
            Log.w(TAG, "update: unknown URI " + uri);
            return 0;
        }

        if (isItemUri(mMatcher.match(uri))) {
            String id = uri.getPathSegments().get(1);
            selection = "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        }

        // count is the number of matched rows. Observers are told only when it is above zero.
        int count = db.update(tableName, values, selection, selectionArgs);
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String tableName = getTableName(mMatcher.match(uri));
        if (tableName == null) {
            Log.w(TAG, "bulkInsert: unknown URI " + uri);
            return 0;
        }

        int count = 0;
        // A single transaction lets the whole batch commit together. If an exception escapes the
        // loop, endTransaction runs without the success mark and every insert in the batch is
        // rolled back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                long id = db.insert(tableName, null, value);
                // A row whose insert returns -1 is skipped, and the others still commit. For
                // example, three values with one lacking sha1 return 2.
                if (id > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The batch sends one notification on the collection URI instead of one per row.
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private String getAuthorityFromContext() {
        // getContext is non-null here because this runs from onCreate.
        return getContext().getPackageName() + ".NoteASRProvider";
    }

    private String getTableName(int uriType) {
        switch (uriType) {
            case URI_SENTENCE:
            case URI_SENTENCE_ITEM:
                return "recognition_sentence";
            case URI_TRANSLATE:
            case URI_TRANSLATE_ITEM:
                return "translation_sentence";
            case URI_SUMMARY:
            case URI_SUMMARY_ITEM:
                return "summary";
            case URI_QUEUE:
            case URI_QUEUE_ITEM:
                return "ai_recognize_queue";
            // This default covers UriMatcher.NO_MATCH and any other unregistered code.
            default:
                return null;
        }
    }

    private boolean isItemUri(int uriType) {
        return uriType == URI_SENTENCE_ITEM || uriType == URI_TRANSLATE_ITEM
                || uriType == URI_SUMMARY_ITEM || uriType == URI_QUEUE_ITEM;
    }
}
