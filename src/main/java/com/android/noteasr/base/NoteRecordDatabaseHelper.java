/*
 * Supplies the content provider authority and the fixed SQL and column names for four tables:
 * recognition sentences, translation sentences, summaries and the AI recognize queue. The
 * authority is built once by init from the app's package name and kept in a static field. Each
 * nested table class builds its Uri through the shared getContentUri, so init must run before any
 * table Uri is requested, or getAuthority throws. Every table has an autoincrement _id and a
 * non-null sha1 text column. Each CREATE_TABLE string gives the current schema; the ALTER_TABLE
 * strings add columns to databases that were created before those columns existed.
 */
package com.android.noteasr.base;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据库辅助类，提供表名常量、Uri 路径常量、建表语句
 */
public class NoteRecordDatabaseHelper {

    /**
     * Null until init runs, then shared by every Uri built through getContentUri.
     */
    private static String sAuthority;

    public static String getAuthority() {
        if (sAuthority == null) {
            throw new IllegalStateException("NoteRecordDatabaseHelper.init(context) must be called first");
        }
        return sAuthority;
    }


    public static Uri getContentUri(String uriPath) {
        return Uri.parse("content://" + getAuthority() + "/" + uriPath);
    }

    public static void init(Context context) {
        // Calling init again with the same package just rebuilds the same authority string.
        sAuthority = context.getPackageName() + ".NoteASRProvider";
    }

    /**
     * 识别句子相关
     */
    public static final class RecognitionSentenceTable {
        public static final String TABLE_NAME = "recognition_sentence";
        public static final String URI_PATH = TABLE_NAME;
        /**
         * IF NOT EXISTS makes this safe to run on every open, but it never changes a table that
         * already exists, so new columns on old databases come only from the ALTER statements.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        Columns.SHA1 + " TEXT NOT NULL," +
                        Columns.SENTENCE + " TEXT," +
                        Columns.TIMELINE + " TEXT," +
                        Columns.SPEAKER + " TEXT," +
                        Columns.SPEAKER_ID + " INTEGER," +
                        Columns.CONTENT + " TEXT," +
                        Columns.LANGUAGE_TYPE + " INTEGER" +
                        ")";

        /**
         * Rows already present when the column is added get -1. Rows in tables created by
         * CREATE_TABLE get NULL when no speaker_id is given, because the schema there has no
         * default.
         */
        public static final String ALTER_TABLE_ADD_SPEAKER_ID_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.SPEAKER_ID + " INTEGER DEFAULT -1";

        public static Uri getContentUri() {
            return NoteRecordDatabaseHelper.getContentUri(URI_PATH);
        }

        /**
         * Implementing BaseColumns inherits _ID ("_id"), which matches the _id column written
         * literally in CREATE_TABLE.
         */
        public static final class Columns implements BaseColumns {
            public static final String SHA1 = "sha1";
            public static final String SENTENCE = "sentence";
            public static final String TIMELINE = "timeline";
            public static final String SPEAKER = "speaker";
            public static final String SPEAKER_ID = "speaker_id";
            public static final String CONTENT = "content";
            public static final String LANGUAGE_TYPE = "language_type";
        }

    }

    /**
     * 翻译句子表
     */
    public static final class TranslationSentenceTable {
        public static final String TABLE_NAME = "translation_sentence";
        public static final String URI_PATH = TABLE_NAME;
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        Columns.SHA1 + " TEXT NOT NULL," +
                        Columns.SENTENCE_ID + " INTEGER," +
                        Columns.LANGUAGE_TYPE + " INTEGER," +
                        Columns.TRANSLATION_RESULT + " TEXT" +
                        ")";

        public static Uri getContentUri() {
            return NoteRecordDatabaseHelper.getContentUri(URI_PATH);
        }

        public static final class Columns implements BaseColumns {
            public static final String SHA1 = "sha1";
            public static final String SENTENCE_ID = "sentence_id";
            public static final String LANGUAGE_TYPE = "language_type";
            public static final String TRANSLATION_RESULT = "translation_result";
        }
    }

    /**
     * 摘要相关
     */
    public static final class SummaryTable {
        public static final String TABLE_NAME = "summary";
        public static final String URI_PATH = TABLE_NAME;
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        Columns.SHA1 + " TEXT NOT NULL," +
                        Columns.SUMMARY_RESULT + " TEXT," +
                        Columns.STATE + " INTEGER," +
                        Columns.SUMMARY_FLAG + " INTEGER" +
                        ")";

        /**
         * Older rows get state 2 when the column is added. CREATE_TABLE declares no default, so
         * rows inserted later without a state are NULL.
         */
        public static final String ALTER_TABLE_ADD_STATE_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.STATE + " INTEGER DEFAULT 2";

        /**
         * Uses the camel-case column name "summaryFlag"; older rows get 0, as the readers do when
         * the value is missing.
         */
        public static final String ALTER_TABLE_ADD_SUMMARY_FLAG_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.SUMMARY_FLAG + " INTEGER DEFAULT 0";

        public static Uri getContentUri() {
            return NoteRecordDatabaseHelper.getContentUri(URI_PATH);
        }

        public static final class Columns implements BaseColumns {
            public static final String SHA1 = "sha1";
            public static final String SUMMARY_RESULT = "summary_result";
            public static final String STATE = "state";
            public static final String SUMMARY_FLAG = "summaryFlag";
        }
    }

    public static final class AiRecognizeQueueTable {
        public static final String TABLE_NAME = "ai_recognize_queue";
        public static final String URI_PATH = TABLE_NAME;
        /**
         * RESULT_FLAG defaults to 0 here and in ALTER_TABLE_ADD_RESULT_FLAG, so fresh and upgraded
         * databases agree.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        Columns.SHA1 + " TEXT NOT NULL," +
                        Columns.FILE_PATH + " TEXT," +
                        Columns.STATE + " INTEGER," +
                        Columns.LANGUAGE_TYPE + " INTEGER," +
                        Columns.UPDATE_TIME + " INTEGER," +
                        Columns.RESAMPLE_FILE + " TEXT," +
                        Columns.EXTERNAL_URL + " TEXT," +
                        Columns.RESULT_FLAG + " INTEGER DEFAULT 0" +
                        ")";

        /**
         * No default is given, so rows that existed before the upgrade have a NULL externalUrl.
         */
        public static final String ALTER_TABLE_ADD_EXTERNAL_URL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.EXTERNAL_URL + " TEXT";

        public static final String ALTER_TABLE_ADD_RESULT_FLAG = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.RESULT_FLAG + " INTEGER DEFAULT 0";

        public static Uri getContentUri() {
            return NoteRecordDatabaseHelper.getContentUri(URI_PATH);
        }

        public static final class Columns implements BaseColumns {
            public static final String SHA1 = "sha1";
            /**
             * Still created as a column by CREATE_TABLE even though it is marked deprecated.
             */
            @Deprecated
            public static final String FILE_PATH = "file_path";
            public static final String STATE = "state";
            public static final String LANGUAGE_TYPE = "language_type";
            public static final String UPDATE_TIME = "update_time";
            public static final String RESAMPLE_FILE = "resample_file";
            public static final String EXTERNAL_URL = "externalUrl";
            public static final String RESULT_FLAG = "resultFlag";
        }
    }
}
