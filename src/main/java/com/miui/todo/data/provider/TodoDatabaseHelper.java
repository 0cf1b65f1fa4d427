package com.miui.todo.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TodoDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Prefix for the ALTER TABLE statements in upgradeToV2; the column name and its type are
     * appended to it.
     */
    public static final String ADD_TODO_COLUMN_SQL = "Alter table todo add column ";

    private static final String INTEGER_NOT_NULL_DEFAULT_0 = " INTEGER NOT NULL DEFAULT 0," ;
    private static final String TEXT = " TEXT, " ;
    /**
     * Apart from id, each non-text column is NOT NULL with default 0, except last_modified_time,
     * which defaults to the insert time in milliseconds: SQLite's epoch seconds times 1000. TEXT
     * columns allow NULL. The last ten columns, sync_etag through list_type, are the ones
     * upgradeToV2 adds.
     */
    private static final String CREATE_TODO_TABLE =
            "CREATE TABLE todo"
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "content TEXT, "
                    + "remind_type INTEGER NOT NULL DEFAULT 0,"
                    + "expire_time INTEGER NOT NULL DEFAULT 0,"
                    + "remind_time INTEGER NOT NULL DEFAULT 0,"
                    + "is_finish INTEGER NOT NULL DEFAULT 0,"
                    + "mark_finish_time INTEGER NOT NULL DEFAULT 0,"
                    + "last_modified_time NTEGER NOT NULL DEFAULT (strftime('%s','now')*1000),"
                    + "create_time INTEGER NOT NULL DEFAULT 0,"
                    + "input_type INTEGER NOT NULL DEFAULT 0,"
                    + "audio_file_name TEXT, "
                    + "custom_sort_id INTEGER NOT NULL DEFAULT 0,"
                    + "plain_text TEXT, "
                    + "hide_type INTEGER NOT NULL DEFAULT 0,"
                    + "priority INTEGER NOT NULL DEFAULT 0,"
                    + "remind_repeat_type INTEGER NOT NULL DEFAULT 0,"
                    + "category INTEGER NOT NULL DEFAULT 0,"
                    + "label TEXT, "
                    + "sync_id INTEGER NOT NULL DEFAULT 0,"
                    + "sync_tag TEXT, "
                    + "remind_tag INTEGER NOT NULL DEFAULT 0,"
                    + "words_count INTEGER NOT NULL DEFAULT 0,"
                    + "parent_id INTEGER NOT NULL DEFAULT 0,"
                    + "son_id INTEGER NOT NULL DEFAULT 0,"
                    + "type INTEGER NOT NULL DEFAULT 0,"
                    + "sort_id INTEGER NOT NULL DEFAULT 0,"
                    + "account_id INTEGER NOT NULL DEFAULT 0,"
                    + "version INTEGER NOT NULL DEFAULT 0,"
                    + "snippet TEXT, "
                    + "pre_integer1 INTEGER NOT NULL DEFAULT 0,"
                    + "pre_integer2 INTEGER NOT NULL DEFAULT 0,"
                    + "pre_integer3 INTEGER NOT NULL DEFAULT 0,"
                    + "pre_integer4 INTEGER NOT NULL DEFAULT 0,"
                    + "pre_integer5 INTEGER NOT NULL DEFAULT 0,"
                    + "pre_integer6 INTEGER NOT NULL DEFAULT 0,"
                    + "pre_integer7 INTEGER NOT NULL DEFAULT 0,"
                    + "pre_integer8 INTEGER NOT NULL DEFAULT 0,"
                    + "pre_text1 TEXT, "
                    + "pre_text2 TEXT, "
                    + "pre_text3 TEXT, "
                    + "pre_text4 TEXT, "
                    + "pre_text5 TEXT, "
                    + "pre_text6 TEXT, "
                    + "pre_text7 TEXT, "
                    + "pre_text8 TEXT, "
                    + "sync_etag INTEGER NOT NULL DEFAULT 0,"
                    + "server_status INTEGER NOT NULL DEFAULT 0,"
                    + "audo_file_field TEXT, "
                    + "first_remind_time INTEGER NOT NULL DEFAULT 0,"
                    + "folder_id INTEGER NOT NULL DEFAULT 0,"
                    + "local_status INTEGER NOT NULL DEFAULT 0,"
                    + "source INTEGER NOT NULL DEFAULT 0,"
                    + "audio_file_size INTEGER NOT NULL DEFAULT 0,"
                    + "color_label INTEGER NOT NULL DEFAULT 0,"
                    + "list_type INTEGER NOT NULL DEFAULT 0)";


    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an older database the next time it is
     * opened.
     */
    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "todo.db";

    private static TodoDatabaseHelper mInstance;

    private TodoDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so concurrent first calls build only one helper; the context of the first call
     * is the one passed to the constructor, and later contexts are ignored.
     */
    public static synchronized TodoDatabaseHelper  getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new TodoDatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       db.execSQL(CREATE_TODO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 needs work: with DB_VERSION at 2, onUpgrade is reached only with
        // oldVersion 1 and newVersion 2.
        if (oldVersion == 1) {
            upgradeToV2(db);
        }
    }

    /**
     * SQLite needs a non-null default when ADD COLUMN declares NOT NULL, so existing rows receive
     * 0 in each integer column and NULL in audo_file_field. SQLiteOpenHelper runs this inside its
     * upgrade transaction, so a failing statement rolls back the columns already added.
     */
    private void upgradeToV2(SQLiteDatabase db) {
        db.execSQL(ADD_TODO_COLUMN_SQL + "sync_etag"
                + " INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL(ADD_TODO_COLUMN_SQL + "server_status"
                 + " INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL(ADD_TODO_COLUMN_SQL + "audo_file_field" + " TEXT ");
        db.execSQL(ADD_TODO_COLUMN_SQL + "first_remind_time"
                + " INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL(ADD_TODO_COLUMN_SQL + "folder_id"
                + " INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL(ADD_TODO_COLUMN_SQL + "local_status"
                 + " INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL(ADD_TODO_COLUMN_SQL + "source"
                + " INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL(ADD_TODO_COLUMN_SQL + "audio_file_size"
                 + " INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL(ADD_TODO_COLUMN_SQL + "color_label"
                + " INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL(ADD_TODO_COLUMN_SQL + "list_type"
                + " INTEGER NOT NULL DEFAULT 0 ");
    }

}
