/*
 * Holds one note loaded from the notes content provider (or, from the widget process, through
 * WidgetProcessDatabaseUtils) together with its data rows, lets callers edit it in memory, and
 * writes it back. Three NoteInfo snapshots cooperate: original is the state as loaded or last
 * sent, updated is the state after the last successful save, and current receives every edit.
 * isModified and isWorthSaving compare current against those baselines, and syncNote performs an
 * update guarded by the last saved modified date, falling back to comparing with the stored row
 * and inserting a new note. The entity and both nested types are Parcelable, written and read back
 * in a fixed field order.
 */
package com.miui.notes.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.widget.WidgetProcessDatabaseUtils;
import com.miui.richeditor.schema.NoteSchema;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miuix.util.Log;

public class NoteEntity implements Parcelable {
    private static final String TAG = "NoteEntity";

    /**
     * Default id of a fresh NoteInfo; loadDataInfo and loadDataInfoByDB return null for it,
     * getModifyDate returns 0, and existInDatabase is false because it is not positive.
     */
    public static final long TEMP_NEW_NOTE_ID = -2;

    /**
     * Column order must match the DATA_COLUMN_INDEX_* constants below: data1 sits at index 3 and
     * data3 at index 5, which call-note rows use for the date and the number.
     */
    private static final String[] DATA_PROJECTION = {"_id", "content", "mime_type", "data1", "data2", "data3",
            "data4", "data5", "note_id"};

    /**
     * Indices 0 to 11 have named constants; title, note_content_type, mind_content,
     * mind_content_plain_text and sync_id (12 to 16) are read by literal index in
     * NoteInfo.valueOf, so reordering this array means editing both places.
     */
    private static final String[] NOTE_PROJECTION = {"_id", "parent_id", "alert_date", "bg_color_id", "widget_id",
            "widget_type", "created_date", "modified_date", "source_name", "source_package", "source_intent",
            "theme_id", "title", "note_content_type", "mind_content", "mind_content_plain_text", "sync_id"};

    public static final int DATA_COLUMN_INDEX_ID = 0;
    public static final int DATA_COLUMN_INDEX_CONTENT = 1;
    public static final int DATA_COLUMN_INDEX_MIME_TYPE = 2;
    public static final int DATA_COLUMN_INDEX_DATA1 = 3;
    public static final int DATA_COLUMN_INDEX_DATA2 = 4;
    public static final int DATA_COLUMN_INDEX_DATA3 = 5;
    public static final int DATA_COLUMN_INDEX_DATA4 = 6;
    public static final int DATA_COLUMN_INDEX_DATA5 = 7;

    public static final int DATA_COLUMN_INDEX_CALL_DATE = DATA_COLUMN_INDEX_DATA1;
    public static final int DATA_COLUMN_INDEX_CALL_NUMBER = DATA_COLUMN_INDEX_DATA3;
    public static final int DATA_COLUMN_INDEX_NOTE_ID = 8;

    public static final int NOTE_COLUMN_INDEX_ID = 0;
    public static final int NOTE_COLUMN_INDEX_PARENT_ID = 1;
    public static final int NOTE_COLUMN_INDEX_ALERT_DATE = 2;
    public static final int NOTE_COLUMN_INDEX_BG_COLOR_ID = 3;
    public static final int NOTE_COLUMN_INDEX_WIDGET_ID = 4;
    public static final int NOTE_COLUMN_INDEX_WIDGET_TYPE = 5;
    public static final int NOTE_COLUMN_INDEX_CREATED_DATE = 6;
    public static final int NOTE_COLUMN_INDEX_MODIFIED_DATE = 7;
    public static final int NOTE_COLUMN_INDEX_SOURCE_NAME = 8;
    public static final int NOTE_COLUMN_INDEX_SOURCE_PACKAGE = 9;
    public static final int NOTE_COLUMN_INDEX_SOURCE_INTENT = 10;
    public static final int NOTE_COLUMN_INDEX_THEME_ID = 11;

    /**
     * Baseline for isModified, set at load time and by handleSent; null for a newly built note,
     * which switches isModified to its blank-text rules.
     */
    private NoteInfo mOriginalInfo;
    /**
     * Baseline for isWorthSaving and source of the modified_date condition in syncNote; null means
     * never saved, which makes syncNote update without a condition and isWorthSaving test for
     * non-blank text instead.
     */
    private NoteInfo mUpdatedInfo;
    /**
     * All plain getters and setters read and write this copy; only the applyWidget* methods also
     * touch the other snapshots.
     */
    private NoteInfo mCurrentInfo;
    /**
     * Non-note-row state: id of the text data row, call date and number, and a map from attachment
     * name to mime type.
     */
    private DataInfo mDataInfo;

    /**
     * Builds a raw selection from the number, e.g. id 42 gives "_id=42", which load then restricts
     * further to type 0 rows.
     */
    public static NoteEntity loadById(Context context, long id) {
        return load(context, "_id=" + id, null);
    }

    /**
     * Returns null when no type 0 note matches or the note has no data rows at all. All three
     * snapshots start equal, so isModified and isWorthSaving report false until something is
     * edited.
     */
    public static NoteEntity load(Context context, String selection, String[] selectionArgs) {
        NoteInfo note = loadNoteInfo(context, selection, selectionArgs);
        if (note == null) {
            return null;
        }
        DataInfo data = loadDataInfo(context, note.nId);
        if (data == null) {
            return null;
        }

        // The note projection has no content column, so the text comes from the text data row and
        // replaces the empty string NoteInfo.valueOf leaves behind.
        note.nContent = data.nContent;

        NoteEntity entity = new NoteEntity();
        entity.mOriginalInfo = note;
        entity.mUpdatedInfo = new NoteInfo(note);
        entity.mCurrentInfo = new NoteInfo(note);
        entity.mDataInfo = data;

        return entity;
    }

    /**
     * Only the first matching row is used; the cursor is closed in finally even when
     * NoteInfo.valueOf throws.
     */
    private static NoteInfo loadNoteInfo(Context context, String selection, String[] selectionArgs) {
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        // For example "_id=42" becomes "type=0 AND _id=42"; type 0 is also the value buildValues
        // writes.
        selection = "type=0 AND " + selection;
        Cursor cursor = context.getContentResolver().query(uri, NOTE_PROJECTION,
                selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                return NoteInfo.valueOf(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns null for the temporary id and for a note with no data rows; otherwise every row for
     * the note is folded into one DataInfo.
     */
    private static DataInfo loadDataInfo(Context context, long noteId) {
        if (noteId == TEMP_NEW_NOTE_ID) {
            return null;
        }

        Uri uri = NotesProvider.appendFlag(Notes.Data.CONTENT_URI, "caller_is_privacy");
        String selection = "note_id=" + noteId;
        Cursor cursor = context.getContentResolver().query(uri, DATA_PROJECTION,
                selection, null, null);
        try {
            // Only getCount is used here, so the cursor is still before its first row when
            // DataInfo.valueOf starts calling moveToNext.
            if (cursor != null && cursor.getCount() > 0) {
                return DataInfo.valueOf(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Same result shape as load, but usable when the provider path is not available: if
     * WidgetProcessDatabaseUtils.appIsRunning reports true the provider path is tried first, and
     * an exception there is logged and falls through to direct queries.
     */
    public static NoteEntity loadByDB(Context context, String selection, String[] selectionArgs) {
        boolean appIsRunning = WidgetProcessDatabaseUtils.appIsRunning(context);

        if (appIsRunning) {
            try {
                // A null result from load is returned as is; only an exception leads to the direct
                // query path below.
                NoteEntity load = load(context, selection, selectionArgs);
                return load;
            } catch (Exception e) {
                Log.d(TAG, "load widget:" + e.getMessage());
            }
        }
        NoteInfo note = loadNoteInfoByDB(context, selection, selectionArgs);
        if (note == null) {
            return null;
        }

        DataInfo data = loadDataInfoByDB(context, note.nId);
        if (data == null) {
            return null;
        }

        note.nContent = data.nContent;

        NoteEntity entity = new NoteEntity();
        entity.mOriginalInfo = note;
        entity.mUpdatedInfo = new NoteInfo(note);
        entity.mCurrentInfo = new NoteInfo(note);
        entity.mDataInfo = data;

        return entity;
    }

    /**
     * Reads just modified_date through a URI with the id appended, using the application
     * instance's resolver rather than a passed context; a temporary id, a null cursor or a missing
     * row all yield 0.
     */
    public static long getModifyDate(long id) {
        if (id == TEMP_NEW_NOTE_ID) {
            return 0;
        }
        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI, id);
        uri = NotesProvider.appendFlag(uri, "caller_is_privacy");
        Cursor cursor = NoteApp.getInstance().getContentResolver().query(uri, new String[]{"modified_date"},
                null, null, null);
        long time = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    time = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return time;
    }

    /**
     * Same type 0 filter and first-row rule as loadNoteInfo, with the query going through
     * WidgetProcessDatabaseUtils instead of the content provider.
     */
    private static NoteInfo loadNoteInfoByDB(Context context, String selection, String[] selectionArgs) {
        selection = "type=0 AND " + selection;
        Cursor cursor = WidgetProcessDatabaseUtils.queryNote(context, NOTE_PROJECTION, selection,
                selectionArgs, null);
        try {
            if (cursor.moveToNext()) {
                return NoteInfo.valueOf(cursor);
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Mirrors loadDataInfo through WidgetProcessDatabaseUtils: null for the temporary id or when
     * no data rows exist.
     */
    private static DataInfo loadDataInfoByDB(Context context, long noteId) {
        if (noteId == TEMP_NEW_NOTE_ID) {
            return null;
        }

        NotesProvider.appendFlag(Notes.Data.CONTENT_URI, "caller_is_privacy");
        String selection = "note_id=" + noteId;
        Cursor cursor = WidgetProcessDatabaseUtils.queryData(context, DATA_PROJECTION, selection,
                null, null);
        try {
            if (cursor.getCount() > 0) {
                return DataInfo.valueOf(cursor);
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Produces an unsaved note: current has the temporary id, now-timestamps, type "common" and
     * empty strings, and both baselines are null.
     */
    public NoteEntity() {
        mCurrentInfo = new NoteInfo();
        mDataInfo = new DataInfo();
    }

    public long getId() {
        return mCurrentInfo.nId;
    }

    public String getContent() {
        return mCurrentInfo.nContent;
    }

    public String getTitle() {
        return mCurrentInfo.nTitle;
    }

    public String getNoteType() {
        return mCurrentInfo.nNoteType;
    }

    public String getMindContent() {
        return mCurrentInfo.nMindContent;
    }

    public String getMindContentPlainText() {
        return mCurrentInfo.nMindContentPlainText;
    }

    public void setNoteType(String noteContentType) {
        mCurrentInfo.nNoteType = noteContentType;
    }

    public void setMindContent(String content) {
        mCurrentInfo.nMindContent = content;
    }

    public void setMindContentPlainText(String content) {
        mCurrentInfo.nMindContentPlainText = content;
    }

    public void setTitle(String title) {
        mCurrentInfo.nTitle = title;
    }

    public void setContent(String content) {
        mCurrentInfo.nContent = content;
    }

    public long getParentId() {
        return mCurrentInfo.nParentId;
    }

    public void setParentId(long id) {
        mCurrentInfo.nParentId = id;
    }

    public long getAlertDate() {
        return mCurrentInfo.nAlertDate;
    }

    public void setAlertDate(long date) {
        mCurrentInfo.nAlertDate = date;
    }

    /**
     * A positive theme id wins; otherwise the legacy background color id is returned, e.g. theme 0
     * with background 3 gives 3.
     */
    public int getThemeId() {
        if (mCurrentInfo.nThemeId > 0) {
            return mCurrentInfo.nThemeId;
        }
        return mCurrentInfo.nBgColorId;
    }

    /**
     * For example setThemeId(3) stores background 3, while setThemeId(7) clears the background id
     * to 0.
     */
    public void setThemeId(int themeId) {
        mCurrentInfo.nThemeId = themeId;
        // Themes below 5 double as the legacy background color id
        if (themeId < 5) {
            mCurrentInfo.nBgColorId = themeId;
        } else {
            mCurrentInfo.nBgColorId = 0;
        }
    }

    public int getWidgetId() {
        return mCurrentInfo.nWidgetId;
    }

    /**
     * The widget id is written into every non-null snapshot because NoteInfo.equals compares it;
     * binding a widget therefore never makes isModified or isWorthSaving report an edit.
     */
    public void applyWidgetId(int widgetId) {
        mCurrentInfo.nWidgetId = widgetId;
        if (mUpdatedInfo != null) {
            mUpdatedInfo.nWidgetId = widgetId;
        }
        if (mOriginalInfo != null) {
            mOriginalInfo.nWidgetId = widgetId;
        }
    }

    public int getWidgetType() {
        return mCurrentInfo.nWidgetType;
    }

    /**
     * Same reason as applyWidgetId: widget type is part of equals, so all snapshots are kept in
     * step.
     */
    public void applyWidgetType(int widgetType) {
        mCurrentInfo.nWidgetType = widgetType;
        if (mUpdatedInfo != null) {
            mUpdatedInfo.nWidgetType = widgetType;
        }
        if (mOriginalInfo != null) {
            mOriginalInfo.nWidgetType = widgetType;
        }
    }

    public long getCreatedDate() {
        return mCurrentInfo.nCreatedDate;
    }

    public void setCreatedDate(long date) {
        mCurrentInfo.nCreatedDate = date;
    }

    public long getModifiedDate() {
        return mCurrentInfo.nModifiedDate;
    }

    public void setModifiedDate(long date) {
        mCurrentInfo.nModifiedDate = date;
    }

    /**
     * Sets the flag buildValues writes as local_modified; equals ignores it, so changing only this
     * flag does not make the note worth saving.
     */
    public void setModified(boolean modified) {
        mCurrentInfo.nLocalModified = modified;
    }

    public void setSourceName(String sourceName) {
        mCurrentInfo.nSourceName = sourceName;
    }

    public String getSourceName() {
        return mCurrentInfo.nSourceName;
    }

    public void setSourcePackage(String sourcePackage) {
        mCurrentInfo.nSourcePackage = sourcePackage;
    }

    public String getSourcePackage() {
        return mCurrentInfo.nSourcePackage;
    }

    public void setSourceIntent(String sourceIntent) {
        mCurrentInfo.nSourceIntent = sourceIntent;
    }

    public String getSourceIntent() {
        return mCurrentInfo.nSourceIntent;
    }

    public long getSyncId() {
        return mCurrentInfo.nSyncId;
    }

    public long getCallDate() {
        return mDataInfo.nCallDate;
    }

    /**
     * buildDataValuesList emits a call-note row only while this date is positive.
     */
    public void setCallDate(long date) {
        mDataInfo.nCallDate = date;
    }

    public String getCallNumber() {
        return mDataInfo.nCallNumber;
    }

    public void setCallNumber(String phoneNumber) {
        mDataInfo.nCallNumber = phoneNumber;
    }

    public long getTextDataId() {
        return mDataInfo.nTextId;
    }

    /**
     * Both the temporary id (-2) and the 0 set by createNew count as not stored.
     */
    public boolean existInDatabase() {
        return mCurrentInfo.nId > 0;
    }

    /**
     * Hidden status is decided only by the parent id being -4.
     */
    public boolean isHidden() {
        return mCurrentInfo.nParentId == -4L;
    }

    /**
     * Mind notes are empty when content, plain mind text and title are all empty; the rich mind
     * content itself is not checked. Other notes are non-empty when content is non-empty and not
     * an empty placeholder, when the title is non-empty, or when either Utils flag below is set.
     */
    public boolean isEmpty() {
        if (getNoteType().equals("mind")) {
            return !(!TextUtils.isEmpty(mCurrentInfo.nContent) || !TextUtils.isEmpty(mCurrentInfo.nMindContentPlainText) ||
                    !TextUtils.isEmpty(mCurrentInfo.nTitle));
        }

        return !(!TextUtils.isEmpty(mCurrentInfo.nContent) && !isContentEmpty(mCurrentInfo.nContent) ||
                !TextUtils.isEmpty(mCurrentInfo.nTitle) ||
                Utils.isDoodleOnWin || Utils.isCtaOnWin);
    }

    /**
     * Strips every "<new-format/>" marker, then matches the whole remaining string against a fixed
     * list of empty one-paragraph markups; null counts as empty. For example "<new-format/><text
     * indent=\"1\"></text>" is empty, but the same markup with an added space or character is not.
     */
    public static boolean isContentEmpty(String content) {
        if (content == null) {
            content = null;
        } else {
            content = content.replace("<new-format/>", "");
        }

        return content == null ||
                "<text indent=\"1\"></text>".equals(content) ||
                "<text indent=\"1\"><right></right></text>".equals(content) ||
                "<text indent=\"1\"><center></center></text>".equals(content) ||
                "<text indent=\"1\"><size></size></text>".equals(content) ||
                "<text indent=\"1\"><mid-size></mid-size></text>".equals(content) ||
                "<text indent=\"1\"><h3-size></h3-size></text>".equals(content);
    }

    /**
     * For a never-saved note (no updated baseline) it needs non-blank text after trimming: content
     * or mind content, plus the title when the title is non-empty, e.g. a title of "  " with blank
     * content gives false. After a save, any difference from the last saved snapshot counts, using
     * NoteInfo.equals.
     */
    public boolean isWorthSaving() {
        if (mUpdatedInfo == null) {
            if (!TextUtils.isEmpty(mCurrentInfo.nTitle)) {
                return !(mCurrentInfo.nContent.trim().length() <= 0 &&
                        mCurrentInfo.nTitle.trim().length() <= 0 &&
                        mCurrentInfo.nMindContent.trim().length() <= 0);
            } else {
                return !(mCurrentInfo.nContent.trim().length() <= 0 &&
                        mCurrentInfo.nMindContent.trim().length() <= 0);

            }
        }
        return !mCurrentInfo.equals(mUpdatedInfo);
    }

    /**
     * Compares against the original snapshot when there is one; for a new note it checks only
     * content and title for non-blank text, ignoring mind content.
     */
    public boolean isModified() {
        if (!TextUtils.isEmpty(mCurrentInfo.nTitle)) {
            if (mOriginalInfo == null) {
                return !(mCurrentInfo.nContent.trim().length() <= 0 &&
                        mCurrentInfo.nTitle.trim().length() <= 0);
            } else {
                return !mCurrentInfo.equals(mOriginalInfo);
            }
        } else {
            if (mOriginalInfo == null) {
                return !(mCurrentInfo.nContent.trim().length() <= 0);
            } else {
                return !mCurrentInfo.equals(mOriginalInfo);
            }
        }
    }

    /**
     * Writes current to storage and returns whether it is now stored. Handwrite notes build their
     * data rows from the cached attachment map, others rescan the content. A stored note is
     * updated atomically; if that changes no rows, or the note has no positive id, the stored row
     * is reloaded and either the entity is inserted as a new note or the stored copy is accepted
     * as identical. Any success makes current the new updated baseline.
     */
    public boolean syncNote(Context context) {
        boolean success = false;
        ContentValues noteValues = mCurrentInfo.buildValues();
        ArrayList<ContentValues> dataValues;
        if (TextUtils.equals(mCurrentInfo.nNoteType, "handwrite")) {
            dataValues = buildHandWriteValuesList();
        } else {
            dataValues = buildDataValuesList(context);
        }
        if (mCurrentInfo.nId > 0) {
            String selection = null;
            if (mUpdatedInfo != null) {
                // Optimistic guard: with a saved modified date of 1000 the selection is
                // "modified_date=1000"; if another writer has since stored 1200, no row matches,
                // result is 0 and the fallback below runs.
                selection = "modified_date=" + mUpdatedInfo.nModifiedDate;
            }

            int result = Notes.Utils.updateNoteAtomic(context, mCurrentInfo.nId, noteValues, dataValues, selection, null);
            success = result > 0;
        }

        if (!success) {
            Log.getFullLogger(context).info(TAG, "save result:" + success + " id:"
                    + mCurrentInfo.nId + " lastModifiedDate:"
                    + (mUpdatedInfo == null ? "null" : mUpdatedInfo.nModifiedDate));

            // check whether the same note already inserted to database
            NoteEntity remoteNote = load(context, "_id=" + mCurrentInfo.nId, null);
            // A missing stored note, or one whose title or content differs, is inserted anew; for
            // a stored mind note the plain mind text must also match. For a note with id 0 or -2
            // the load by id is expected to find nothing and lead to the insert.
            if (remoteNote == null || !(TextUtils.equals(remoteNote.getTitle(), mCurrentInfo.nTitle)
                    && TextUtils.equals(remoteNote.getContent(), mCurrentInfo.nContent)
                    && (!TextUtils.equals(remoteNote.getNoteType(), "mind")
                    || TextUtils.equals(remoteNote.getMindContentPlainText(), mCurrentInfo.nMindContentPlainText)))) {
                Log.getFullLogger(context).info(TAG, "find different: id:" + mCurrentInfo.nId
                        + " content size:"
                        + (mCurrentInfo.nContent == null ? "null" : mCurrentInfo.nContent.length()));

                // save note as a new note
                long now = System.currentTimeMillis();
                // The inserted copy gets a fresh created_date in the values; the entity's own
                // created date is updated only once the insert returns a positive id.
                noteValues.put("created_date", now);

                Uri uri = Notes.Utils.insertNoteAtomic(context, noteValues, dataValues);
                if (uri != null && ContentUris.parseId(uri) > 0) {
                    mCurrentInfo.nId = ContentUris.parseId(uri);
                    setCreatedDate(now);
                    success = true;
                }
            } else {
                Log.getFullLogger(context).info(TAG, "find same: id:" + mCurrentInfo.nId
                        + " remoteModifiedDate:" + remoteNote.getModifiedDate()
                        + " content size:"
                        + (mCurrentInfo.nContent == null ? "null" : mCurrentInfo.nContent.length()));
                success = true;
                // Adopting the stored modified date lets the next guarded update match the stored
                // row instead of failing again.
                mCurrentInfo.nModifiedDate = remoteNote.getModifiedDate();
            }
        }

        if (success) {
            // New baseline: isWorthSaving returns false until the next edit, and the next update
            // is guarded by this snapshot's modified date.
            mUpdatedInfo = new NoteInfo(mCurrentInfo);
        }

        return success;
    }

    /**
     * Plain insert with no guard and no baseline change; the entity's id stays as it was, so the
     * returned Uri is the caller's way to the new row. Handwrite notes also go through
     * buildDataValuesList here.
     */
    public Uri insertNote(Context context) {
        return Notes.Utils.insertNoteAtomic(context, mCurrentInfo.buildValues(), buildDataValuesList(context), true);
    }

    /**
     * Folds the data rows into the note values with Notes.Utils.addDataValuesToNoteValues and
     * inserts through the widget-process helper; nothing is returned and the entity's id is not
     * updated.
     */
    public void insertNoteByDB(Context context) {
        ContentValues values = mCurrentInfo.buildValues();
        Notes.Utils.addDataValuesToNoteValues(values, buildDataValuesList(context));
        WidgetProcessDatabaseUtils.insertNote(context, values);
    }

    /**
     * Clearing the id and both baselines makes syncNote skip the guarded update and go to the
     * reload-and-insert path, so the current content is stored as a separate note.
     */
    public boolean createNew(Context context) {
        mCurrentInfo.nId = 0;
        mUpdatedInfo = null;
        mOriginalInfo = null;

        return syncNote(context);
    }

    /**
     * Only the original baseline moves, so isModified turns false while isWorthSaving still
     * compares against the last save.
     */
    public void handleSent() {
        mOriginalInfo = new NoteInfo(mCurrentInfo);
    }

    /**
     * Always emits the text row first, then a call row when a call date is set (also recording it
     * with PreferenceUtils), then one row per media reference found in the content, then the mind
     * thumbnail as image/jpeg. Media whose type cannot be found are left out. For example content
     * referencing an mp3 file and a png already in the map yields text, audio/mp3 and image/png
     * rows.
     */
    private ArrayList<ContentValues> buildDataValuesList(Context context) {
        ArrayList<ContentValues> dataValuesList = new ArrayList<ContentValues>();
        ContentValues textValues = new ContentValues();

        textValues.put("mime_type", "vnd.android.cursor.item/text_note");
        textValues.put("content", mCurrentInfo.nContent);
        dataValuesList.add(textValues);

        if (mDataInfo.nCallDate > 0) {
            ContentValues callValue = new ContentValues();
            callValue.put("mime_type", "vnd.android.cursor.item/call_note");
            callValue.put("data3", mDataInfo.nCallNumber);
            callValue.put("data1", mDataInfo.nCallDate);
            PreferenceUtils.setLastCallNoteData(mDataInfo.nCallDate);
            dataValuesList.add(callValue);
        }

        List<String> medias = NoteSchema.retrieveMediasAncient(mCurrentInfo.nContent);
        final String thumbnail = NoteSchema.retrieveMindThumbnail(mCurrentInfo.nMindContent);
        // Assigned on every branch of the loop, so one media's type never carries over to the
        // next.
        String mineType = null;
        for (String media : medias) {
            if (AudioUtils.isMp3Suffix(media)) {
                mineType = "audio/mp3";
            } else if (AttachmentUtils.isDoodleSuffix(media)) {
                mineType = "application/miuidoodle";
            } else {
                // The map is filled by DataInfo.valueOf from stored attachment rows, so a known
                // type is reused before the file on disk is probed; a successful probe is cached
                // for later saves.
                mineType = mDataInfo.nAttachmentTypeMap.get(media);
                if (mineType == null) {
                    mineType = AttachmentUtils.tryGetImageMimeType(new File(AttachmentUtils.getAttachmentPath(context, media)));
                    if (mineType != null) {
                        mDataInfo.nAttachmentTypeMap.put(media, mineType);
                    }
                }
            }
            if (mineType != null) {
                ContentValues values = new ContentValues();
                values.put("content", media);
                values.put("mime_type", mineType);
                dataValuesList.add(values);
            }
        }

        if (!TextUtils.isEmpty(thumbnail)) {
            ContentValues values = new ContentValues();
            values.put("content", thumbnail);
            values.put("mime_type", "image/jpeg");
            dataValuesList.add(values);
        }

        // Every row, including the text and call rows, is marked dirty=1.
        for (ContentValues cv : dataValuesList) {
            cv.put("dirty", 1);
        }

        return dataValuesList;
    }

    /**
     * Handwrite variant: the content is not scanned and no call or thumbnail row is built; besides
     * the text row, each cached attachment with a non-empty name and type becomes a row. The order
     * of those rows follows HashMap iteration and is therefore unspecified.
     */
    private ArrayList<ContentValues> buildHandWriteValuesList() {
        ArrayList<ContentValues> dataValuesList = new ArrayList<>();
        ContentValues textValues = new ContentValues();

        textValues.put("mime_type", "vnd.android.cursor.item/text_note");
        textValues.put("content", mCurrentInfo.nContent);
        dataValuesList.add(textValues);
        if (mDataInfo != null && mDataInfo.nAttachmentTypeMap != null && !mDataInfo.nAttachmentTypeMap.isEmpty()) {
            for (String media : mDataInfo.nAttachmentTypeMap.keySet()) {
                if (!TextUtils.isEmpty(media)) {
                    String mineType = mDataInfo.nAttachmentTypeMap.get(media);
                    if (!TextUtils.isEmpty(mineType)) {
                        ContentValues values = new ContentValues();
                        values.put("content", media);
                        values.put("mime_type", mineType);
                        dataValuesList.add(values);
                    }
                }
            }
        }

        for (ContentValues cv : dataValuesList) {
            cv.put("dirty", 1);
        }
        return dataValuesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mOriginalInfo, 0);
        dest.writeParcelable(mUpdatedInfo, 0);
        dest.writeParcelable(mCurrentInfo, 0);
        dest.writeParcelable(mDataInfo, 0);
    }

    /**
     * Copies only current and data, leaving both baselines null, so the copy is judged by the
     * new-note rules of isWorthSaving and isModified and, when saved, takes the guard-free path.
     * The attachment map is copied, so edits to either entity's map stay separate.
     */
    public NoteEntity(NoteEntity content) {
        if (content == null) {
            throw new IllegalArgumentException("Copy error,NoteEntity should not be null!");
        }
        mCurrentInfo = new NoteInfo(content.mCurrentInfo);
        mDataInfo = new DataInfo(content.mDataInfo);
    }

    private NoteEntity(Parcel in) {
        // This class's loader lets readParcelable find the nested types' CREATOR fields.
        ClassLoader loader = getClass().getClassLoader();
        mOriginalInfo = in.readParcelable(loader);
        mUpdatedInfo = in.readParcelable(loader);
        mCurrentInfo = in.readParcelable(loader);
        mDataInfo = in.readParcelable(loader);
    }

    /**
     * Returns a character count: the mind content for mind notes, the rich content otherwise.
     */
    public int getParcelableContentLength() {
        if (TextUtils.equals(mCurrentInfo.nNoteType, "mind")) {
            return mCurrentInfo.nMindContent.length();
        } else {
            return mCurrentInfo.nContent.length();
        }
    }

    public static final Parcelable.Creator<NoteEntity> CREATOR = new Parcelable.Creator<NoteEntity>() {
        @Override
        public NoteEntity createFromParcel(Parcel source) {
            return new NoteEntity(source);
        }

        @Override
        public NoteEntity[] newArray(int size) {
            return new NoteEntity[size];
        }
    };

    /**
     * Collects every data row of one note: the text row, the call row and attachment rows.
     */
    private static class DataInfo implements Parcelable {
        private String nContent;

        private long nCallDate;

        private long nTextId;

        private String nCallNumber;

        private HashMap<String, String> nAttachmentTypeMap;

        public DataInfo() {
            nAttachmentTypeMap = new HashMap<String, String>();
        }

        /**
         * Iterates with moveToNext from the cursor's current position, so it expects a cursor that
         * has not been advanced yet. A later text or call row overwrites an earlier one, and every
         * other mime type goes into the map keyed by the row's content, a repeated name keeping
         * the last type.
         */
        public static DataInfo valueOf(Cursor cursor) {
            DataInfo data = new DataInfo();
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(DATA_COLUMN_INDEX_MIME_TYPE);
                if ("vnd.android.cursor.item/text_note".equals(mimeType)) {
                    data.nTextId = cursor.getLong(DATA_COLUMN_INDEX_ID);
                    data.nContent = cursor.getString(DATA_COLUMN_INDEX_CONTENT);
                } else if ("vnd.android.cursor.item/call_note".equals(mimeType)) {
                    data.nCallDate = cursor.getLong(DATA_COLUMN_INDEX_CALL_DATE);
                    data.nCallNumber = cursor.getString(DATA_COLUMN_INDEX_CALL_NUMBER);
                } else {
                    String attachment = cursor.getString(DATA_COLUMN_INDEX_CONTENT);
                    data.nAttachmentTypeMap.put(attachment, mimeType);
                }
            }
            return data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nContent);
            dest.writeLong(nCallDate);
            dest.writeString(nCallNumber);
            dest.writeLong(nTextId);
            dest.writeMap(nAttachmentTypeMap);
        }

        public static final Parcelable.Creator<DataInfo> CREATOR = new Parcelable.Creator<DataInfo>() {
            @Override
            public DataInfo createFromParcel(Parcel source) {
                return new DataInfo(source);
            }

            @Override
            public DataInfo[] newArray(int size) {
                return new DataInfo[size];
            }
        };

        private DataInfo(Parcel in) {
            nContent = in.readString();
            nCallDate = in.readLong();
            nCallNumber = in.readString();
            nTextId = in.readLong();
            // A null loader suffices because the map holds only String keys and values.
            nAttachmentTypeMap = in.readHashMap(null);
        }

        private DataInfo(DataInfo data) {
            if (data == null) {
                throw new IllegalArgumentException("Copy error,DataInfo should not be null!");
            }
            nContent = data.nContent;
            nCallDate = data.nCallDate;
            nCallNumber = data.nCallNumber;
            nTextId = data.nTextId;
            nAttachmentTypeMap = data.cloneAttachmentTypeMap();
        }

        /**
         * The new map holds the same String objects, which are immutable, so the copy can be
         * changed independently.
         */
        public HashMap<String, String> cloneAttachmentTypeMap() {
            return new HashMap<String, String>(nAttachmentTypeMap);
        }
    }

    /**
     * One note row's columns plus the note text taken from its text data row.
     */
    private static class NoteInfo implements Parcelable {

        private long nId = TEMP_NEW_NOTE_ID;

        private long nParentId;

        private long nAlertDate;

        private String nContent;

        private int nBgColorId;

        private int nThemeId;

        private int nWidgetId;

        private int nWidgetType;

        private long nCreatedDate;

        private long nModifiedDate;

        private String nSourceName;

        private String nSourcePackage;

        private String nSourceIntent;

        /**
         * True by default, so a newly built note is written with local_modified 1.
         */
        private boolean nLocalModified;

        private String nTitle;

        private String nNoteType;

        private String nMindContent;

        private String nMindContentPlainText;

        private long nSyncId = -1L;

        /**
         * Created and modified dates get the same current time; widget type starts at -1 and
         * widget id at 0.
         */
        public NoteInfo() {
            nParentId = 0;
            nAlertDate = 0;
            nBgColorId = 0;
            nThemeId = 0;
            nWidgetId = 0;
            nWidgetType = -1;
            nCreatedDate = nModifiedDate = System.currentTimeMillis();
            nContent = "";
            nLocalModified = true;
            nTitle = "";
            nNoteType = "common";
            nMindContent = "";
            nMindContentPlainText = "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(nId);
            dest.writeLong(nParentId);
            dest.writeLong(nAlertDate);
            dest.writeInt(nBgColorId);
            dest.writeInt(nThemeId);
            dest.writeInt(nWidgetId);
            dest.writeInt(nWidgetType);
            dest.writeLong(nCreatedDate);
            dest.writeLong(nModifiedDate);
            dest.writeString(nContent);
            dest.writeString(nSourceName);
            dest.writeString(nSourcePackage);
            dest.writeString(nSourceIntent);
            dest.writeByte((byte) (nLocalModified ? 1 : 0));
            dest.writeString(nTitle);
            dest.writeString(nNoteType);
            dest.writeString(nMindContent);
            dest.writeString(nMindContentPlainText);
        }

        public static final Parcelable.Creator<NoteInfo> CREATOR = new Parcelable.Creator<NoteInfo>() {
            @Override
            public NoteInfo createFromParcel(Parcel source) {
                return new NoteInfo(source);
            }

            @Override
            public NoteInfo[] newArray(int size) {
                return new NoteInfo[size];
            }
        };

        private NoteInfo(Parcel in) {
            nId = in.readLong();
            nParentId = in.readLong();
            nAlertDate = in.readLong();
            nBgColorId = in.readInt();
            nThemeId = in.readInt();
            nWidgetId = in.readInt();
            nWidgetType = in.readInt();
            nCreatedDate = in.readLong();
            nModifiedDate = in.readLong();
            nContent = in.readString();
            nSourceName = in.readString();
            nSourcePackage = in.readString();
            nSourceIntent = in.readString();
            nLocalModified = in.readByte() != 0;
            nTitle = in.readString();
            nNoteType = in.readString();
            nMindContent = in.readString();
            nMindContentPlainText = in.readString();
        }

        /**
         * Copies every field, id, dates and sync id included, so a snapshot fully describes the
         * note at that moment.
         */
        public NoteInfo(NoteInfo note) {
            if (note == null) {
                throw new IllegalArgumentException("Copy error,NoteInfo should not be null!");
            }
            nId = note.nId;
            nParentId = note.nParentId;
            nAlertDate = note.nAlertDate;
            nBgColorId = note.nBgColorId;
            nThemeId = note.nThemeId;
            nWidgetId = note.nWidgetId;
            nWidgetType = note.nWidgetType;
            nCreatedDate = note.nCreatedDate;
            nModifiedDate = note.nModifiedDate;
            nLocalModified = note.nLocalModified;
            nContent = note.nContent;
            nSourceName = note.nSourceName;
            nSourcePackage = note.nSourcePackage;
            nSourceIntent = note.nSourceIntent;
            nTitle = note.nTitle;
            nNoteType = note.nNoteType;
            nMindContent = note.nMindContent;
            nMindContentPlainText = note.nMindContentPlainText;
            nSyncId = note.nSyncId;
        }

        /**
         * Reads the row the cursor is already on, so the caller must move it first; nContent keeps
         * its empty default because the note projection has no content column.
         */
        public static NoteInfo valueOf(Cursor cursor) {
            NoteInfo note = new NoteInfo();

            note.nId = cursor.getLong(NOTE_COLUMN_INDEX_ID);
            note.nParentId = cursor.getLong(NOTE_COLUMN_INDEX_PARENT_ID);
            note.nAlertDate = cursor.getLong(NOTE_COLUMN_INDEX_ALERT_DATE);
            note.nBgColorId = cursor.getInt(NOTE_COLUMN_INDEX_BG_COLOR_ID);
            note.nThemeId = cursor.getInt(NOTE_COLUMN_INDEX_THEME_ID);
            note.nWidgetId = cursor.getInt(NOTE_COLUMN_INDEX_WIDGET_ID);
            note.nWidgetType = cursor.getInt(NOTE_COLUMN_INDEX_WIDGET_TYPE);
            note.nCreatedDate = cursor.getLong(NOTE_COLUMN_INDEX_CREATED_DATE);
            note.nModifiedDate = cursor.getLong(NOTE_COLUMN_INDEX_MODIFIED_DATE);
            note.nSourceName = cursor.getString(NOTE_COLUMN_INDEX_SOURCE_NAME);
            note.nSourcePackage = cursor.getString(NOTE_COLUMN_INDEX_SOURCE_PACKAGE);
            note.nSourceIntent = cursor.getString(NOTE_COLUMN_INDEX_SOURCE_INTENT);
            note.nTitle = cursor.getString(12);
            note.nNoteType = cursor.getString(13);
            note.nMindContent = cursor.getString(14);
            note.nMindContentPlainText = cursor.getString(15);
            note.nSyncId = cursor.getLong(16);

            return note;
        }

        /**
         * Omits _id and sync id; the note text is written to the snippet column, type is always 0
         * to match the loaders' filter, and the boolean flag becomes 1 or 0.
         */
        public ContentValues buildValues() {
            ContentValues values = new ContentValues();

            values.put("parent_id", nParentId);
            values.put("alert_date", nAlertDate);
            values.put("bg_color_id", nBgColorId);
            values.put("theme_id", nThemeId);
            values.put("widget_id", nWidgetId);
            values.put("widget_type", nWidgetType);
            values.put("created_date", nCreatedDate);
            values.put("modified_date", nModifiedDate);
            values.put("snippet", nContent);
            values.put("source_name", nSourceName);
            values.put("source_package", nSourcePackage);
            values.put("source_intent", nSourceIntent);
            values.put("local_modified", nLocalModified ? 1 : 0);

            values.put("type", 0);
            values.put("title", nTitle);
            values.put("note_content_type", nNoteType);
            values.put("mind_content", nMindContent);
            values.put("mind_content_plain_text", nMindContentPlainText);

            return values;
        }

        /**
         * Uses exactly the fields equals compares, so equal snapshots hash equally; each long is
         * folded as high word XOR low word.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (int) (nParentId ^ (nParentId >>> 32));
            result = prime * result + (int) (nAlertDate ^ (nAlertDate >>> 32));
            result = prime * result + nBgColorId;
            result = prime * result + nThemeId;
            result = prime * result + nWidgetId;
            result = prime * result + nWidgetType;
            result = prime * result + ((nContent == null) ? 0 : nContent.hashCode());
            result = prime * result + ((nTitle == null) ? 0 : nTitle.hashCode());
            result = prime * result + ((nNoteType == null) ? 0 : nNoteType.hashCode());
            result = prime * result + ((nMindContent == null) ? 0 : nMindContent.hashCode());
            result = prime * result + ((nMindContentPlainText == null) ? 0 : nMindContentPlainText.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof NoteInfo)) {
                return false;
            }
            NoteInfo other = (NoteInfo) obj;
            boolean result = nParentId == other.nParentId
                    && nAlertDate == other.nAlertDate
                    && nBgColorId == other.nBgColorId
                    && nThemeId == other.nThemeId
                    && nWidgetId == other.nWidgetId
                    && nWidgetType == other.nWidgetType
                    && TextUtils.equals(nContent, other.nContent)
                    && TextUtils.equals(nTitle, other.nTitle)
                    && TextUtils.equals(nNoteType, other.nNoteType)
                    && TextUtils.equals(nMindContent, other.nMindContent)
                    && TextUtils.equals(nMindContentPlainText, other.nMindContentPlainText);


            return result;
        }
    }

}
