/*
 * Reads and updates note and folder rows through the Notes.Note content URI, always using the
 * single column list in PROJECTION. Callers get cursors either from the loader built by query or
 * from a direct resolver query. They then pass each positioned row to the static readers and to
 * parseNote or parseFolder, which fetch columns by the index constants. Because of that, the
 * constants and PROJECTION must stay in the same order. stick writes stick_date in batches of at
 * most MAX_BATCH_SIZE ids, and queryAllNotesNum counts notes with a cursor it opens and closes
 * itself.
 */
package com.miui.notes.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.NoteModel;
import com.miui.notes.provider.Notes;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.util.CursorLoaderBuilder;

import java.util.Locale;

public class ItemStore {
    /**
     * Column indexes into PROJECTION; each value must equal the position of its name in that
     * array, because every reader here fetches by number rather than by column name.
     */
    public static final int ID_COLUMN = 0;
    public static final int PARENT_ID_COLUMN = 1;
    static final int BG_COLOR_ID_COLUMN = 2;
    static final int HAS_ATTACHMENT_COLUMN = 3;
    public static final int SNIPPET_COLUMN = 4;
    static final int TYPE_COLUMN = 5;
    public static final int WIDGET_ID_COLUMN = 6;
    public static final int WIDGET_TYPE_COLUMN = 7;
    static final int CREATED_DATE_COLUMN = 8;
    public static final int MODIFIED_DATE_COLUMN = 9;
    static final int ALERTED_DATE_COLUMN = 10;
    public static final int STICK_DATE_COLUMN = 11;
    static final int THEME_ID_COLUMN = 12;
    static final int ORIGIN_PARENT_ID_COLUMN = 13;
    public static final int SUBJECT_COLUMN = 14;
    public static final int NOTES_COUNT_COLUMN = 15;
    static final int PLAIN_TEXT_COLUMN = 16;
    static final int TITLE_COLUMN = 17;
    public static final int NOTE_CONTENT_TYPE_COLUMN = 18;
    public static final int MIND_CONTENT_COLUMN = 19;
    public static final int MIND_CONTENT_PLAIN_TEXT_COLUMN = 20;
    // 按 _id 范围过滤数据的条件
    private static final String RANGE_SELECTION = "_id IN (%s) ";
    // 按指定 _id 过滤数据的条件
    private static final String MIUI_XII_SPECFIED_ID_SELECTION = "_id IN (42) ";
    // 新版便签查询数据库SQL 中过滤根目录下未删除便签及非空文件夹的条件
    private static final String MIUI_XII_TRASH_SELECTION = "( type=0 AND deletion_tag <> 1 AND parent_id = 0) OR (parent_id=0 AND (type=1 OR (_id=-2 AND notes_count<>0) OR (_id=-5 AND notes_count<>0) OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0)))";

    // 查询新版便签首页数据，包含根目录下的便签和文件夹
    private static final String MIUI_XII_ALL_SELECTION = "( type=0 AND deletion_tag <> 1 AND parent_id = 0) OR (parent_id=0 AND (type=1 OR (_id=-2 AND notes_count<>0) OR (_id=-5 AND notes_count<>0) OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0)))";

    /**
     * Column list passed to every query in this class; inserting or reordering a name shifts the
     * index that each *_COLUMN constant should hold, and parseNote and parseFolder would then read
     * the wrong fields.
     */
    static final String[] PROJECTION = {
            "_id",                      // 0
            "parent_id",                // 1
            "bg_color_id",              // 2
            "has_attachment",           // 3
            "snippet",                  // 4
            "type",                     // 5
            "widget_id",                // 6
            "widget_type",              // 7
            "created_date",             // 8
            "modified_date",            // 9
            "alert_date",               // 10
            "stick_date",               // 11
            "theme_id",                 // 12
            "origin_parent_id",         // 13
            "subject",                  // 14
            "notes_count",              // 15
            "plain_text",               // 16
            "title",                    // 17
            "note_content_type",        // 18
            "mind_content",             // 19
            "mind_content_plain_text",  // 20
    };

    /**
     * 回收站中查询所有便签的sql
     **/
    private static final String QUERY_TRASH_ALL_SELECTION = "type=0 AND parent_id = -3";
    /**
     * Caps how many ids go into one IN list in the batched stick overload, so each generated
     * update names at most 500 ids.
     */
    public static final int MAX_BATCH_SIZE = 500;

    /**
     * These readers use the row the cursor is already on and never move it, so the caller handles
     * moveToNext and bounds.
     */
    public static int getType(Cursor c) {
        return c.getInt(TYPE_COLUMN);
    }

    public static long getId(Cursor c) {
        return c.getLong(ID_COLUMN);
    }
    public static long getStick(Cursor c) {
        return c.getLong(STICK_DATE_COLUMN);
    }
    public static long getFoldId(Cursor c) {
        return c.getLong(PARENT_ID_COLUMN);
    }

    /**
     * Reads only id, parent, subject, note count, type and the created, modified and stick dates;
     * colour, widget and content columns in the row are left unused.
     */
    public static FolderModel parseFolder(Cursor c) {
        FolderModel folder = new FolderModel();
        folder.setId(c.getLong(ID_COLUMN));
        folder.setParentId(c.getLong(PARENT_ID_COLUMN));
        folder.setSubject(c.getString(SUBJECT_COLUMN));
        folder.setCount(c.getInt(NOTES_COUNT_COLUMN));
        folder.setType(c.getInt(TYPE_COLUMN));
        folder.setCreatedAt(c.getLong(CREATED_DATE_COLUMN));
        folder.setUpdatedAt(c.getLong(MODIFIED_DATE_COLUMN));
        folder.setStickAt(c.getLong(STICK_DATE_COLUMN));
        return folder;
    }

    /**
     * Arguments follow the NoteModel constructor order, not PROJECTION order; for example
     * THEME_ID_COLUMN (12) is passed before BG_COLOR_ID_COLUMN (2).
     */
    public static NoteModel parseNote(Cursor c) {
        return new NoteModel(
                c.getLong(ID_COLUMN),
                c.getLong(PARENT_ID_COLUMN),
                c.getInt(THEME_ID_COLUMN),
                c.getInt(BG_COLOR_ID_COLUMN),
                c.getString(SNIPPET_COLUMN),
                c.getInt(WIDGET_ID_COLUMN),
                c.getInt(WIDGET_TYPE_COLUMN),
                c.getLong(CREATED_DATE_COLUMN),
                c.getLong(MODIFIED_DATE_COLUMN),
                c.getLong(ALERTED_DATE_COLUMN),
                c.getLong(STICK_DATE_COLUMN),
                c.getLong(ORIGIN_PARENT_ID_COLUMN),
                c.getString(PLAIN_TEXT_COLUMN),
                c.getString(TITLE_COLUMN),
                c.getString(NOTE_CONTENT_TYPE_COLUMN),
                c.getString(MIND_CONTENT_COLUMN),
                c.getString(MIND_CONTENT_PLAIN_TEXT_COLUMN));
    }

    /**
     * Walks ids in consecutive slices and sums the rows each slice updates; for 1,200 ids the
     * slices are [0,500), [500,1000) and [1000,1200). An empty array runs no update and returns 0.
     */
    public static int stick(Context ctx, long[] ids, boolean isStick) {
        int count = 0;
        for (int i = 0; i < ids.length; ) {
            // Clamps the final slice to the array length, so it may be shorter than
            // MAX_BATCH_SIZE.
            int end = Math.min(i + ItemStore.MAX_BATCH_SIZE, ids.length);
            count += stick(ctx, ids, isStick, i, end);
            i = end;
        }
        return count;
    }

    // 对 ids 中 [start, end) 范围内的便签设置或取消置顶
    public static int stick(Context ctx, long[] ids, boolean isStick, int start, int end) {
        ContentValues values = new ContentValues();
        // Pinning stores the current time, so under the stick_date DESC ordering in query the most
        // recently pinned row comes first; unpinning stores 0, which sorts after every pinned row.
        values.put("stick_date", isStick ? System.currentTimeMillis() : 0L);
        values.put("local_modified", 1);
        // Only ids[start, end) are joined into the text that fills the IN list; the formatted
        // string is the whole selection, so no selection arguments are passed.
        String in = DataUtils.join(ids, start, end);
        String selection = String.format(Locale.US, RANGE_SELECTION, in);
        // Returns the resolver's updated-row count for this slice, which the batched overload adds
        // up.
        return ctx.getContentResolver().update(Notes.Note.CONTENT_URI, values, selection, null);
    }

    /**
     * Counts notes of type 0 whose deletion_tag is not 1 by loading them with the full PROJECTION
     * and taking the cursor's row count; a null cursor gives 0.
     */
    public static int queryAllNotesNum() {
        Uri uri = Notes.Note.CONTENT_URI;
        String selection = "type=0 AND deletion_tag <> 1";
        String[] selectionArgs = null;
        String sortOrder = null;
        Cursor cursor = NoteApp.getInstance().getContentResolver().query(uri, ItemStore.PROJECTION, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            int count = cursor.getCount();
            // The cursor is closed as soon as the count is read, since no row data is used.
            cursor.close();
            return count;
        }
        return 0;
    }


    public static Loader<Cursor> query(LoaderManager loaderManager, int loaderId, LoaderManager.LoaderCallbacks<Cursor> callbacks, boolean indent) {
        Uri uri = Notes.Note.CONTENT_URI;
        String selection;
        // 平板模式查询所有未删除便签，否则只查询首页数据
        if (RomUtils.isPadMode()) {
            selection = "type=0 AND deletion_tag <> 1";
        } else {
            // Outside pad mode only rows with parent_id 0 are shown: undeleted notes, all folders,
            // and the listed negative ids only when their notes_count is non-zero.
            selection = MIUI_XII_ALL_SELECTION;
        }
        String[] selectionArgs = null;
        String sortOrder = null;
        // The stored sort mode defaults to 1; mode 0 orders by created_date after pinned rows, and
        // any other value orders by modified_date after pinned rows.
        int modeType = PreferenceUtils.getNoteSortWay(NoteApp.getInstance(), 1);
        if (modeType == 0) {
            sortOrder = "stick_date DESC, created_date DESC,modified_date DESC";
        } else {
            sortOrder = "stick_date DESC, modified_date DESC";
        }

        // The builder collects the URI, PROJECTION, selection and sort order, and build() yields
        // the loader handed back to the caller, whose results arrive through callbacks as rows
        // readable by the helpers above.
        CursorLoaderBuilder builder = new CursorLoaderBuilder(loaderManager, loaderId)
                .setUri(uri)
                .setProjection(PROJECTION)
                .setSelection(selection)
                .setSelectionArgs(selectionArgs)
                .setSortOrder(sortOrder)
                .setCallbacks(callbacks);

        return builder.build();
    }

}
