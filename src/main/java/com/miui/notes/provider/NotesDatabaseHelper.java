package com.miui.notes.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens note.db, the store behind NotesProvider: the note table (notes and folders, type 0 and 1,
 * with the system folders of NoteModel), the data table (text, call and attachment rows of a
 * note), the account table and the pref table. note_view and data_view leave out hidden notes,
 * note_view the trash too: the trash is read through the sync-adapter URI.
 */
public class NotesDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "note.db";
    private static final int DB_VERSION = 53;

    private static final String INTEGER_NOT_NULL_DEFAULT_0 = " INTEGER NOT NULL DEFAULT 0,";
    private static final String TEXT = " TEXT,";

    private static final String CREATE_NOTE_TABLE =
            "CREATE TABLE note"
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "parent_id" + INTEGER_NOT_NULL_DEFAULT_0
                    + "alert_date" + INTEGER_NOT_NULL_DEFAULT_0
                    + "alert_tag" + INTEGER_NOT_NULL_DEFAULT_0
                    + "bg_color_id" + INTEGER_NOT_NULL_DEFAULT_0
                    + "theme_id" + INTEGER_NOT_NULL_DEFAULT_0
                    + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now')*1000),"
                    + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now')*1000),"
                    + "stick_date" + INTEGER_NOT_NULL_DEFAULT_0
                    + "moved_date" + INTEGER_NOT_NULL_DEFAULT_0
                    + "has_attachment" + INTEGER_NOT_NULL_DEFAULT_0
                    + "notes_count" + INTEGER_NOT_NULL_DEFAULT_0
                    + "snippet TEXT NOT NULL DEFAULT '',"
                    + "plain_text TEXT DEFAULT '',"
                    + "subject" + TEXT
                    + "title TEXT DEFAULT '',"
                    + "type" + INTEGER_NOT_NULL_DEFAULT_0
                    + "widget_id" + INTEGER_NOT_NULL_DEFAULT_0
                    + "widget_type INTEGER NOT NULL DEFAULT -1,"
                    + "sync_id" + INTEGER_NOT_NULL_DEFAULT_0
                    + "sync_tag" + TEXT
                    + "local_modified" + INTEGER_NOT_NULL_DEFAULT_0
                    + "origin_parent_id" + INTEGER_NOT_NULL_DEFAULT_0
                    + "gtask_id" + TEXT
                    + "version" + INTEGER_NOT_NULL_DEFAULT_0
                    + "account_id" + INTEGER_NOT_NULL_DEFAULT_0
                    + "deletion_tag" + INTEGER_NOT_NULL_DEFAULT_0
                    + "sync_data1" + INTEGER_NOT_NULL_DEFAULT_0
                    + "sync_data2" + INTEGER_NOT_NULL_DEFAULT_0
                    + "sync_data3" + INTEGER_NOT_NULL_DEFAULT_0
                    + "sync_data4" + INTEGER_NOT_NULL_DEFAULT_0
                    + "sync_data5" + INTEGER_NOT_NULL_DEFAULT_0
                    + "sync_data6" + TEXT
                    + "sync_data7" + TEXT
                    + "sync_data8" + TEXT
                    + "source_name" + TEXT
                    + "source_package" + TEXT
                    + "source_intent" + TEXT
                    + "note_content_type TEXT DEFAULT 'common',"
                    + "mind_content TEXT DEFAULT '',"
                    + "mind_content_plain_text TEXT DEFAULT '',"
                    + "note_text_count" + INTEGER_NOT_NULL_DEFAULT_0
                    + "ai_text_used" + INTEGER_NOT_NULL_DEFAULT_0
                    + "aigc_data_id" + TEXT
                    // A handwriting note keeps its pages in an ent file; these hold its name, its
                    // pictures and recognized text, and where the note was left.
                    + "ent_name" + TEXT
                    + "images" + TEXT
                    + "thumbnail" + TEXT
                    + "recognized_file_names" + TEXT
                    + "is_empty" + INTEGER_NOT_NULL_DEFAULT_0
                    + "web_images" + TEXT
                    + "current_page_num" + INTEGER_NOT_NULL_DEFAULT_0
                    + "current_page_scale REAL NOT NULL DEFAULT 1,"
                    + "external_id TEXT)";

    private static final String CREATE_DATA_TABLE =
            "CREATE TABLE data"
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "mime_type TEXT NOT NULL,"
                    + "note_id" + INTEGER_NOT_NULL_DEFAULT_0
                    + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now')*1000),"
                    + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now')*1000),"
                    + "content TEXT NOT NULL DEFAULT '',"
                    + "data1" + INTEGER_NOT_NULL_DEFAULT_0
                    + "data2" + INTEGER_NOT_NULL_DEFAULT_0
                    + "data3 TEXT NOT NULL DEFAULT '',"
                    + "data4 TEXT NOT NULL DEFAULT '',"
                    + "data5 TEXT NOT NULL DEFAULT '',"
                    + "file_id" + TEXT
                    + "dirty INTEGER NOT NULL DEFAULT 0)";

    private static final String CREATE_ACCOUNT_TABLE =
            "CREATE TABLE account"
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "account_name" + TEXT
                    + "account_type" + TEXT
                    + "data TEXT)";

    private static final String CREATE_PREF_TABLE =
            "CREATE TABLE IF NOT EXISTS pref(key TEXT PRIMARY KEY, value TEXT)";

    /**
     * A hidden note sits in the privacy folder (-4), or in the trash (-3) coming from it, as
     * NoteModel.isHidden tells.
     */
    private static final String NOT_HIDDEN =
            "NOT (parent_id=-4 OR (parent_id=-3 AND origin_parent_id=-4))";

    private static final String CREATE_NOTE_VIEW =
            "CREATE VIEW note_view AS SELECT * FROM note WHERE parent_id<>-3 AND " + NOT_HIDDEN;

    private static final String CREATE_DATA_VIEW =
            "CREATE VIEW data_view AS SELECT * FROM data WHERE note_id IN (SELECT _id FROM note WHERE "
                    + NOT_HIDDEN + ")";

    /**
     * Keep notes_count of a folder equal to the number of its notes (type 0), and has_attachment of a note
     * equal to whether it holds a data row other than its text and call rows.
     */
    private static final String[] CREATE_TRIGGERS = {
            "CREATE TRIGGER increase_folder_count_on_insert AFTER INSERT ON note WHEN new.type=0 BEGIN"
                    + " UPDATE note SET notes_count=notes_count+1 WHERE _id=new.parent_id; END",
            "CREATE TRIGGER decrease_folder_count_on_delete AFTER DELETE ON note BEGIN"
                    + " UPDATE note SET notes_count=notes_count-1 WHERE _id=old.parent_id AND notes_count>0 AND old.type=0;"
                    + " DELETE FROM data WHERE note_id=old._id; END",
            "CREATE TRIGGER update_folder_count_on_move AFTER UPDATE OF parent_id ON note"
                    + " WHEN old.parent_id<>new.parent_id AND new.type=0 BEGIN"
                    + " UPDATE note SET notes_count=notes_count+1 WHERE _id=new.parent_id;"
                    + " UPDATE note SET notes_count=notes_count-1 WHERE _id=old.parent_id AND notes_count>0; END",
            // NoteStore.hideExpiredTrashNotes hides trash notes 30 days after they were moved there; a restore
            // puts them back in origin_parent_id.
            "CREATE TRIGGER set_moved_date_on_trash AFTER UPDATE OF parent_id ON note"
                    + " WHEN new.parent_id=-3 AND old.parent_id<>-3 BEGIN"
                    + " UPDATE note SET moved_date=strftime('%s','now')*1000, origin_parent_id=old.parent_id WHERE _id=new._id; END",
            // A folder moved to the trash takes its notes with it; restoring one of them brings the folder back.
            "CREATE TRIGGER move_notes_on_folder_trash AFTER UPDATE OF parent_id ON note"
                    + " WHEN new.type=1 AND new.parent_id=-3 AND old.parent_id<>-3 BEGIN"
                    + " UPDATE note SET parent_id=-3, local_modified=1 WHERE parent_id=new._id; END",
            "CREATE TRIGGER update_attachment_on_insert AFTER INSERT ON data"
                    + " WHEN new.mime_type<>'vnd.android.cursor.item/text_note'"
                    + " AND new.mime_type<>'vnd.android.cursor.item/call_note' BEGIN"
                    + " UPDATE note SET has_attachment=1 WHERE _id=new.note_id; END",
            "CREATE TRIGGER update_attachment_on_delete AFTER DELETE ON data BEGIN"
                    + " UPDATE note SET has_attachment=(SELECT COUNT(*)>0 FROM data WHERE note_id=old.note_id"
                    + " AND mime_type<>'vnd.android.cursor.item/text_note'"
                    + " AND mime_type<>'vnd.android.cursor.item/call_note') WHERE _id=old.note_id; END",
    };

    /**
     * The system folders of NoteModel under the root (0): call record, trash, privacy, hear,
     * excerpt, blackboard, stylus and pending. Type 2 marks a system folder.
     */
    private static final int[] SYSTEM_FOLDERS = {0, -2, -3, -4, -5, -6, -7, -8, -9};

    private static NotesDatabaseHelper sInstance;

    private NotesDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized NotesDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotesDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_NOTE_TABLE);
        db.execSQL(CREATE_DATA_TABLE);
        db.execSQL(CREATE_ACCOUNT_TABLE);
        db.execSQL(CREATE_PREF_TABLE);
        db.execSQL(CREATE_NOTE_VIEW);
        db.execSQL(CREATE_DATA_VIEW);
        for (String trigger : CREATE_TRIGGERS) {
            db.execSQL(trigger);
        }
        for (int id : SYSTEM_FOLDERS) {
            db.execSQL("INSERT INTO note(_id, type) VALUES(?, 2)", new Object[]{id});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // note.db starts at version 53; there is no older layout to upgrade.
    }
}
