/*
 * Holds a context and a callback. Each getDatabase call asks the callback again, so the caller
 * decides which database backs the pref table.
 */
package com.miui.notes.v8.pref;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Gives PrefProvider the database that holds the pref table (key, value).
 */
public class PrefFactory {
    public interface Callback {
        SQLiteDatabase getDatabase();
    }

    private final Context mContext;
    private final Callback mCallback;

    private PrefFactory(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public static PrefFactory create(Context context, Callback callback) {
        return new PrefFactory(context, callback);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Nothing is cached, so a reopened or replaced database is seen by the next call.
     */
    public SQLiteDatabase getDatabase() {
        return mCallback.getDatabase();
    }
}
