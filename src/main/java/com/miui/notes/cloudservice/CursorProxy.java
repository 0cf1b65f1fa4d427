/*
 * Runs one content-resolver query and feeds its rows to a callback one at a time. If the cursor
 * throws while rows are read, it is closed and the query is run again from the start, and the
 * callback is told to reload, since rows it has already seen come back. Once the retries are used
 * up, or a new query returns null, the callback gets onCrash instead.
 */
package com.miui.notes.cloudservice;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Walks every row of a query and hands each to the callback. When reading the cursor fails, the
 * query runs again and the callback is told to reload; after the last retry it is told of the crash.
 */
public class CursorProxy {
    /**
     * Number of fresh queries allowed after failures: with 3, traversal makes up to four passes
     * before onCrash.
     */
    private static final int MAX_RETRY = 3;

    private Context mContext;

    private CallBack mCallBack;

    private Uri mUri;

    private String[] mProjection;

    private String mSelection;

    private String[] mSelectionArgs;

    private String mSortOrder;

    private Cursor mCursor;

    public CursorProxy(Context context, CallBack back, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) throws CallBackNullException, CursorNullException {
        if (back == null) {
            throw new CallBackNullException();
        }
        mContext = context;
        mCallBack = back;
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
        // The query runs at construction, so a null cursor fails here, not in traverse.
        mCursor = query();
        if (mCursor == null) {
            throw new CursorNullException();
        }
    }

    private Cursor query() {
        return mContext.getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
    }

    public void traverse() throws NoteSyncException {
        for (int retry = 0; ; retry++) {
            try {
                while (mCursor.moveToNext()) {
                    mCallBack.onMoveToNext(mCursor);
                }
                return;
            } catch (RuntimeException e) {
                close();
                // Failures on retries 0 to 2 run the query again; a failure on retry 3 leaves the
                // cursor null, which leads to onCrash.
                mCursor = retry < MAX_RETRY ? query() : null;
                if (mCursor == null) {
                    mCallBack.onCrash();
                    return;
                }
                mCallBack.onReload();
            }
        }
    }

    /**
     * Safe to call after onCrash, when the cursor has been left null.
     */
    public void close() {
        if (mCursor != null) {
            mCursor.close();
        }
    }

    public interface CallBack {
        void onReload();

        void onMoveToNext(Cursor cursor) throws NoteSyncException;

        void onCrash() throws CursorCrashException;
    }

    public static class CallBackNullException extends Exception {
        public CallBackNullException() {
            super("CursorProxy needs a callback");
        }
    }

    public static class CursorNullException extends Exception {
        public CursorNullException() {
            super("CursorProxy got a null cursor");
        }
    }

    public static class CursorCrashException extends NoteSyncException {
        public CursorCrashException() {
            super("Cursor crashed while traversing", false);
        }
    }
}
