/*
 * Defines the schema of one SQLite database for speech-recognition data: four tables, each keyed
 * by an autoincrement _id and each requiring a sha1 text value that ties rows to one source. The
 * provider creates one instance and gets readable or writable handles from it. The framework calls
 * onCreate the first time the file is opened, and onUpgrade when the stored version is lower than
 * DB_VERSION.
 */
package com.android.noteasr.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 录音模块 SQLite 数据库管理类。
 * <p>
 * 负责数据库的创建和版本升级，管理 recognition_sentence、translation_sentence、
 * summary 和 ai_recognize_queue 四张表的表结构。
 */
public class NoteASRDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "NoteAsrFlow";
    // 数据库文件名。
    private static final String DB_NAME = "note_asr.db";
    // 数据库版本号。
    private static final int DB_VERSION = 1;

    public NoteASRDatabaseHelper(Context context) {
        // A null cursor factory means queries return the default SQLite cursor type.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Because of IF NOT EXISTS, each statement leaves an already present table untouched. Inserts
     * that omit a column get NULL, except ai_recognize_queue.resultFlag, which gets 0. Inserts
     * that omit sha1 fail on its NOT NULL constraint.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "[ASRDatabaseHelper] onCreate: creating tables");
        // 识别句子表，按句存储原文、timeline、说话人、说话人 ID、内容及语言。
        db.execSQL("CREATE TABLE IF NOT EXISTS recognition_sentence("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sha1 TEXT NOT NULL,"
                + "sentence TEXT,"
                + "timeline TEXT,"
                + "speaker TEXT,"
                + "speaker_id INTEGER,"
                + "content TEXT,"
                + "language_type INTEGER)");

        // 翻译表，存储句子的翻译结果及语言编号。
        db.execSQL("CREATE TABLE IF NOT EXISTS translation_sentence("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sha1 TEXT NOT NULL,"
                + "sentence_id INTEGER,"
                + "language_type INTEGER,"
                + "translation_result TEXT)");

        // 摘要表，存储摘要结果、状态及摘要标志。
        db.execSQL("CREATE TABLE IF NOT EXISTS summary("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sha1 TEXT NOT NULL,"
                + "summary_result TEXT,"
                + "state INTEGER,"
                + "summaryFlag INTEGER)");

        // AI 识别队列表，存储各文件的识别状态、语言、更新时间、重采样文件、外部链接及结果标志。
        db.execSQL("CREATE TABLE IF NOT EXISTS ai_recognize_queue("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sha1 TEXT NOT NULL,"
                + "file_path TEXT,"
                + "state INTEGER,"
                + "language_type INTEGER,"
                + "update_time INTEGER,"
                + "resample_file TEXT,"
                + "externalUrl TEXT,"
                + "resultFlag INTEGER DEFAULT 0)");
    }

    /**
     * Existing tables and rows are left unchanged here; only the version transition is logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "[ASRDatabaseHelper] onUpgrade: " + oldVersion + " -> " + newVersion);
    }
}
