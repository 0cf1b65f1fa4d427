/*
 * Maps notes between the local notes provider and the server's JSON note format, and applies
 * server results back to local rows. Each instance comes from a provider cursor row (endpoint 1)
 * or a server JSON object (endpoint 2), and persist takes a different write path for each kind.
 * For upload, the sync flow calls readySync, which checks folder and content and pushes pending
 * files, then toJSON builds the request and resolveConflict applies the server's reply code.
 * Static helpers run whole-table passes: dirty and resync queries, re-homing notes whose folder
 * was unknown, and deleting rows a resync never touched. The shared NoteSyncContext supplies the
 * folder cache, note cache, media manager and account.
 */
package com.miui.notes.cloudservice;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.provider.Notes;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import miuix.security.DigestUtils;
import miuix.text.utilities.ExtraTextUtils;
import miuix.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one note's row fields plus its data items, and tracks sync bookkeeping such as sync id,
 * sync tag, local version and retry stamp. Other code in the package reads mId and mVersion
 * directly.
 */
public class NoteEntity extends BaseEntity {

    private static final String TAG = "NoteEntity";

    private static final String NOTE_SELECTION_ALL = "type=0";

    private static final String NOTE_SELECTION_DIRTY = "type=0 AND local_modified=1";

    /**
     * Bound with now plus and minus one day by getDirtyCursor, so a dirty row is picked only while
     * its sync_data1 stamp lies outside that two-day window; a zero stamp always lies below it.
     */
    private static final String NOTE_SELECTION_DIRTY_AND_RETRIABLE =
            "type=0 AND local_modified=1 AND (sync_data1>? OR sync_data1<?)";

    /**
     * Used by resolveRetriableConflict on a single-row URI: the row is still dirty and carries a
     * nonzero sync_data1 stamp, which updateRetriableDate writes when the server called an upload
     * not retriable.
     */
    private static final String NOTE_SELECTION_DIRTY_AND_UNRETRIABLE =
            "type=0 AND local_modified=1 AND sync_data1>0";

    /**
     * Parent id -1 is what valueOf(JSON) assigns when a normal note's folder sync id has no local
     * folder yet, so resolveIsolated can re-home these rows later.
     */
    private static final String NOTE_SELECTION_ISOLATED = "type=0 AND parent_id=-1";

    private static final String NOTE_SELECTION_SYNCED = "type=0 AND sync_id>0";

    /**
     * setupResync stamps sync_data2 on synced rows and every write through persistSync or
     * getContentValues resets it to 0, so rows still matching here were not written during the
     * resync.
     */
    private static final String NOTE_SELECTION_CLEAN_AND_RESYNC =
            "type=0 AND local_modified=0 AND sync_data2>0";

    /**
     * Key names used in the server's note JSON, for both parsing in valueOf and building in
     * toJSON.
     */
    private static class JSONKey {
        public static final String NOTE_ID = "id";
        public static final String NOTE_TYPE = "type";
        public static final String NOTE_FOLDER_ID = "folderId";
        public static final String NOTE_STATUS = "status";
        public static final String NOTE_MODIFY_DATE = "modifyDate";
        public static final String NOTE_COLOR_ID = "colorId";
        public static final String NOTE_CREATE_DATE = "createDate";
        public static final String NOTE_TAG = "tag";
        public static final String NOTE_ALERT_TAG = "alertTag";
        public static final String NOTE_ALERT_DATE = "alertDate";
        public static final String NOTE_SETTING = "setting";
        public static final String NOTE_EXTRA = "extraInfo";
        public static final String NOTE_TITLE = "title";

        public static final String DATA_CALL = "call";
        public static final String DATA_ARRAY = "data";
        public static final String DATA_MIME_TYPE = "mimeType";
        public static final String DATA_FILE_ID = "fileId";
        public static final String DATA_DIGEST = "digest";
        public static final String DATA_PHONENUM = "phone";
        public static final String DATA_CALL_DATE = "time";

        public static final String SETTING_STICK_DATE = "stickyTime";
        public static final String SETTING_THEME_ID = "themeId";

        public static final String CONTENT = "content";
        public static final String ENTRY = "entry";
        public static final String CONFLICT = "conflict";
        public static final String CONFLICT_ENTRY = "conflictEntry";
    }

    /**
     * Column order must match the NOTE_COLUMN_*_INDEX constants below, since valueOf(Cursor) reads
     * by position; sync_data1 at index 13 is read as the retriable date.
     */
    private static final String[] NOTE_PROJECTIONS = new String[] {
            "_id",
            "parent_id",
            "alert_date",
            "bg_color_id",
            "created_date",
            "modified_date",
            "sync_id",
            "local_modified",
            "origin_parent_id",
            "version",
            "sync_tag",
            "snippet",
            "stick_date",
            "sync_data1",
            "theme_id",
            "alert_tag",
            "title",
            "note_content_type",
            "mind_content",
            "mind_content_plain_text"
    };

    private static final int NOTE_COLUMN_ID_INDEX = 0;

    private static final int NOTE_COLUMN_PARENT_ID_INDEX = 1;

    private static final int NOTE_COLUMN_ALERTED_DATE_INDEX = 2;

    private static final int NOTE_COLUMN_BG_COLOR_ID_INDEX = 3;

    private static final int NOTE_COLUMN_CREATED_DATE_INDEX = 4;

    private static final int NOTE_COLUMN_MODIFIED_DATE_INDEX = 5;

    private static final int NOTE_COLUMN_SYNC_ID_INDEX = 6;

    private static final int NOTE_COLUMN_LOCAL_MODIFIED_INDEX = 7;

    private static final int NOTE_COLUMN_ORIGIN_PARENT_ID_INDEX = 8;

    private static final int NOTE_COLUMN_VERSION_INDEX = 9;

    private static final int NOTE_COLUMN_SYNC_TAG_INDEX = 10;

    private static final int NOTE_COLUMN_SNIPPET_INDEX = 11;

    private static final int NOTE_COLUMN_STICK_DATE_INDEX = 12;

    private static final int NOTE_COLUMN_RETRIABLE_DATE_INDEX = 13;

    private static final int NOTE_COLUMN_THEME_ID_INDEX = 14;

    private static final int NOTE_COLUMN_ALERT_TAG_INDEX = 15;

    private static final int NOTE_COLUMN_TITLE_INDEX = 16;

    private static final int NOTE_COLUMN_NOTE_TYPE_INDEX = 17;

    private static final int NOTE_COLUMN_MIND_CONTENT_INDEX = 18;

    private static final int NOTE_COLUMN_MIND_CONTENT_PLAIN_TEXT_INDEX = 19;

    // 1: read from the local database, 2: parsed from a server response
    private final int mEndpointType;

    /**
     * Supplies the Context, caches, media manager and account used by nearly every instance
     * method, so an entity must not outlive its sync run.
     */
    private final NoteSyncContext mSyncContext;

    /**
     * Local row _id; 0 or less means no row yet, and persist, insert and setCkey overwrite it.
     */
    long mId;

    /**
     * Local folder id; -3 marks a deleted note (see isDeleted) and -1 a note whose server folder
     * had no local match.
     */
    private long mParentId;

    private long mAlertDate;

    private int mBgColorId;

    private int mThemeId;

    private long mCreatedDate;

    private int mAlertTag;

    private long mModifiedDate;

    private long mSyncId;

    private String mNoteType = "common";

    private String mTitle;

    /**
     * Kept non-null by default because getMindContent and toJSON pass it straight on when the
     * server JSON has no mind content.
     */
    private String mMindContent = "";

    private String mMindContentPlainText = "";

    /**
     * 1 means the row has local changes to upload; onPrePersistSuccess sets it to 0 once the
     * server accepted them.
     */
    private int mLocalModified;

    /**
     * Holds the folder sync id for a parked note (parent -1), and for a deleted note the local
     * folder id it came from, or the folder sync id when that folder is unknown; getFolderSyncId
     * reads it for deleted notes.
     */
    private long mOriginParentId;

    /**
     * Local row version; update and deleteWithoutCacheUpdate can require it to still match so they
     * do not overwrite a row edited meanwhile.
     */
    int mVersion;

    private String mSnippet;

    private long mStickDate;

    /**
     * Stored in sync_data1; 0 means the note can be retried at once, a timestamp holds it back
     * from getDirtyCursor for about a day.
     */
    private long mRetriableDate;

    private String mSyncTag;

    /**
     * Lazily filled by getDatas for cursor-built notes; valueOf(JSON) fills it eagerly with the
     * text item first, then call and file items.
     */
    private ArrayList<DataEntity> mDatas;

    /**
     * Walks every parked note (parent -1) and looks up its remembered folder sync id in the folder
     * cache. A positive local id becomes the new parent; otherwise the note is moved to folder 0
     * and marked modified so it is uploaded again under that folder. The origin field is cleared
     * in both cases before persist, which for a cursor entity is a version-checked update.
     */
    public static void resolveIsolated(NoteSyncContext syncContext) throws NoteSyncException {
        Cursor c = null;
        try {
            c = syncContext.getContext().getContentResolver().query(
                    Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                    NOTE_PROJECTIONS,
                    NOTE_SELECTION_ISOLATED,
                    null,
                    null);

            if (c != null) {
                while (c.moveToNext()) {
                    // Entities built from the cursor have endpoint type 1, so the persist below
                    // takes the local update path rather than the server-insert path.
                    NoteEntity note = valueOf(syncContext, c);
                    long id = syncContext.getFolderCache().getFolderIdBySyncId(note.mOriginParentId);
                    if (id > 0) {
                        note.mParentId = id;
                    } else {
                        String msg = "Cann't find folder(sync_id=" + note.mOriginParentId + ") for note(sync_id="
                            + note.mSyncId + ")";
                        Log.getFullLogger(syncContext.getContext()).error(TAG, msg);
                        note.mParentId = 0L;
                        note.mLocalModified = 1;
                    }
                    note.mOriginParentId = 0L;
                    note.persist();
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Flags every note row in the folder as locally modified, with no type filter and no version
     * check, so each one is re-sent on the next upload pass.
     */
    public static void markNoteDirty(Context context, long folderId) {
        ContentValues values = new ContentValues();
        values.put("local_modified", 1);
        String selection = "parent_id=" + folderId;
        context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, values, selection, null);
    }

    /**
     * Starts a resync by stamping sync_data2 with the current time on every note that has a sync
     * id; completeResync later deletes the clean rows that still carry the stamp.
     */
    public static void setupResync(Context context) {
        ContentValues values = new ContentValues(1);
        values.put("sync_data2", System.currentTimeMillis());
        context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, values,
                NOTE_SELECTION_SYNCED, null);
    }

    /**
     * Must run after the resync has written all server notes, since any clean row whose stamp was
     * not reset to 0 by a write is deleted, and the count is logged.
     */
    public static void completeResync(Context context) {
        int count = context.getContentResolver().delete(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                NOTE_SELECTION_CLEAN_AND_RESYNC, null);
        if (count > 0) {
            Log.getFullLogger(context).error(TAG, "completeResync: delete " + count + " notes");
        }
    }

    /**
     * Returns null when CursorProxy refuses either a null callback or a null cursor, after logging
     * the error, so callers must check for null.
     */
    public static CursorProxy getAllCursor(Context context, CursorProxy.CallBack back) {
        try {
            return new CursorProxy(context, back, Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                    NOTE_PROJECTIONS, NOTE_SELECTION_ALL, null, null);
        } catch (CursorProxy.CallBackNullException e) {
            Log.getFullLogger(context).error(TAG, e.getMessage(), e);
        } catch (CursorProxy.CursorNullException e) {
            Log.getFullLogger(context).error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Worked example: a row with sync_data1 = 0 is below now minus one day and is returned; a row
     * stamped an hour ago satisfies neither bound and stays hidden until its stamp is more than a
     * day old.
     */
    public static Cursor getDirtyCursor(Context context) {
        long time = System.currentTimeMillis();
        // Retriable dates more than one day away from now
        String[] selectionArgs = {
                Long.toString(time + 86400000L),
                Long.toString(time - 86400000L)
        };
        return context.getContentResolver().query(
                Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                NOTE_PROJECTIONS,
                NOTE_SELECTION_DIRTY_AND_RETRIABLE,
                selectionArgs,
                null);
    }

    /**
     * Reads the stored sync tag of one row; returns null when no row has that id or the query
     * yields no cursor.
     */
    private static String getSyncTagById(Context context, long id) {
        final String[] projection = {
                "sync_tag"
        };

        String selection = "_id=" + id;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                    projection,
                    selection,
                    null,
                    null);
            if (c != null && c.moveToNext()) {
                return c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Detaches a local row from its server copy: all sync columns are zeroed or emptied, the row
     * is marked modified so it uploads as a brand-new note, its data items are marked dirty and
     * the id-to-sync-id mapping leaves the note cache. Returns false and changes nothing else when
     * no row matched the id. A cache removal failure is only logged, because the database already
     * holds the new state.
     */
    private static boolean clearSyncInfo(NoteSyncContext syncContext, long id, long syncId) {
        ContentValues values = new ContentValues();
        values.put("sync_id", 0L);
        values.put("sync_tag", "");
        values.put("sync_data1", 0);
        values.put("sync_data2", 0);
        values.put("sync_data3", 0);
        values.put("sync_data4", 0);
        values.put("sync_data5", 0);
        values.put("sync_data6", "");
        values.put("sync_data7", "");
        values.put("sync_data8", "");
        values.put("origin_parent_id", 0);
        values.put("local_modified", 1);

        Context context = syncContext.getContext();
        String selection = "_id=" + id;
        int count = context.getContentResolver().update(
                Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                values, selection, null);

        if (count > 0) {
            DataEntity.markDataDirty(context, id);
            try {
                syncContext.getNoteCache().remove(id, syncId);
            } catch (NoteSyncException e) {
                Log.getFullLogger(context).warn(TAG, "Fail to remove cache", e);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a local-endpoint entity purely from the cursor's current row using the
     * NOTE_PROJECTIONS positions; it does not move the cursor and leaves mDatas null until
     * getDatas needs it.
     */
    public static NoteEntity valueOf(NoteSyncContext syncContext, Cursor c) {

        NoteEntity entity = new NoteEntity(syncContext, 1);

        entity.mId = c.getLong(NOTE_COLUMN_ID_INDEX);
        entity.mParentId = c.getLong(NOTE_COLUMN_PARENT_ID_INDEX);
        entity.mAlertDate = c.getLong(NOTE_COLUMN_ALERTED_DATE_INDEX);
        entity.mBgColorId = c.getInt(NOTE_COLUMN_BG_COLOR_ID_INDEX);
        entity.mThemeId = c.getInt(NOTE_COLUMN_THEME_ID_INDEX);
        entity.mCreatedDate = c.getLong(NOTE_COLUMN_CREATED_DATE_INDEX);
        entity.mModifiedDate = c.getLong(NOTE_COLUMN_MODIFIED_DATE_INDEX);
        entity.mSyncId = c.getLong(NOTE_COLUMN_SYNC_ID_INDEX);
        entity.mLocalModified = c.getInt(NOTE_COLUMN_LOCAL_MODIFIED_INDEX);
        entity.mOriginParentId = c.getLong(NOTE_COLUMN_ORIGIN_PARENT_ID_INDEX);
        entity.mVersion = c.getInt(NOTE_COLUMN_VERSION_INDEX);
        entity.mSyncTag = c.getString(NOTE_COLUMN_SYNC_TAG_INDEX);
        entity.mSnippet = c.getString(NOTE_COLUMN_SNIPPET_INDEX);
        entity.mStickDate = c.getLong(NOTE_COLUMN_STICK_DATE_INDEX);
        entity.mRetriableDate = c.getLong(NOTE_COLUMN_RETRIABLE_DATE_INDEX);
        entity.mAlertTag = c.getInt(NOTE_COLUMN_ALERT_TAG_INDEX);
        entity.mTitle = c.getString(NOTE_COLUMN_TITLE_INDEX);
        entity.mNoteType = c.getString(NOTE_COLUMN_NOTE_TYPE_INDEX);
        entity.mMindContent = c.getString(NOTE_COLUMN_MIND_CONTENT_INDEX);
        entity.mMindContentPlainText = c.getString(NOTE_COLUMN_MIND_CONTENT_PLAIN_TEXT_INDEX);

        return entity;
    }

    /**
     * Identifies a note by its content and creation time, as a hex SHA-1 of the sqliteTrim result,
     * a '|' and the time; for content "hello" and time 1000 the hashed key is the trimmed text
     * followed by "|1000". Matching digests let resolveConflict and the note cache treat two notes
     * as equal.
     */
    static String getDigest(String content, long time) throws NoteSyncException {
        String key = NotesUtils.sqliteTrim(content) + "|" + time;
        try {
            return ExtraTextUtils.toHexReadable(
                    DigestUtils.get(key.getBytes("UTF-8"), "SHA-1"));
        } catch (UnsupportedEncodingException e) {
            throw new NoteSyncException(e);
        }
    }

    /**
     * Builds a server-endpoint entity from a note JSON object. Color, create and modify dates,
     * alert tag and status are read with getX and throw JSONException when absent, while id, tag,
     * alert date, folder and content fall back to defaults. The snippet is set last, after file
     * ids in the text have been swapped for digests.
     */
    public static NoteEntity valueOf(NoteSyncContext syncContext, JSONObject node)
            throws JSONException, NoteSyncException {

        NoteEntity entity = new NoteEntity(syncContext, 2);

        entity.mSyncId = node.optLong(JSONKey.NOTE_ID);
        entity.mSyncTag = NotesUtils.formatLong(node.optLong(JSONKey.NOTE_TAG));
        entity.mAlertDate = node.optLong(JSONKey.NOTE_ALERT_DATE);
        entity.mBgColorId = node.getInt(JSONKey.NOTE_COLOR_ID);
        entity.mCreatedDate = node.getLong(JSONKey.NOTE_CREATE_DATE);
        entity.mModifiedDate = node.getLong(JSONKey.NOTE_MODIFY_DATE);
        entity.mAlertTag = node.getInt(JSONKey.NOTE_ALERT_TAG);
        // extraInfo arrives as a JSON string rather than a nested object, matching how toJSON
        // writes it, so it is parsed a second time here.
        if (node.has(JSONKey.NOTE_EXTRA)) {
            JSONObject ext =
                    new JSONObject(node.getString(JSONKey.NOTE_EXTRA));
            entity.mTitle = ext.optString(JSONKey.NOTE_TITLE, "");
            if (ext.has("note_content_type")) {
                entity.mNoteType = ext.optString("note_content_type");
            }
            if (ext.has("mind_content")) {
                entity.mMindContent = ext.optString("mind_content");
            }
            if (ext.has("mind_content_plain_text")) {
                entity.mMindContentPlainText = ext.optString("mind_content_plain_text");
            }
        }

        // Fill data first
        entity.mDatas = new ArrayList<DataEntity>();
        // The text item is kept in a local variable because the file loop below rewrites its
        // content in place.
        DataEntity textData =
                DataEntity.newTextData(node.optString(JSONKey.CONTENT, ""));
        entity.mDatas.add(textData);

        // Fill folder id
        String status = node.getString(JSONKey.NOTE_STATUS);
        long folderSyncId = node.optLong(JSONKey.NOTE_FOLDER_ID);
        long folderId = FolderEntity.serverIdToLocalId(syncContext, folderSyncId);
        // For a normal note, a known folder becomes the parent; an unknown one parks the note with
        // parent -1 and keeps the folder sync id in mOriginParentId. Any other status marks the
        // note deleted (-3) and keeps the local folder id when known, else the sync id, as origin.
        if ("normal".equals(status)) {
            if (folderId != Long.MIN_VALUE) {
                entity.mParentId = folderId;
            } else {
                entity.mOriginParentId = folderSyncId;
                entity.mParentId = -1L;
            }
        } else {
            if (folderId != Long.MIN_VALUE) {
                entity.mOriginParentId = folderId;
            } else {
                entity.mOriginParentId = folderSyncId;
            }
            entity.mParentId = -3L;
        }

        // Fill settings
        JSONObject setting = node.optJSONObject(JSONKey.NOTE_SETTING);
        if (setting != null) {
            // Fill call if any
            JSONObject call = setting.optJSONObject(JSONKey.DATA_CALL);
            if (call != null) {
                String phoneNumber = call.getString(JSONKey.DATA_PHONENUM);
                long callDate = call.getLong(JSONKey.DATA_CALL_DATE);
                DataEntity callData =
                        DataEntity.newCallData(phoneNumber, callDate);
                entity.mDatas.add(callData);
            }

            // Fill other data
            JSONArray array = setting.optJSONArray(JSONKey.DATA_ARRAY);
            if (array != null) {
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject dataInfo = array.getJSONObject(i);
                    String fileId = dataInfo.getString(JSONKey.DATA_FILE_ID);
                    String mimeType = dataInfo.getString(JSONKey.DATA_MIME_TYPE);
                    String digest = dataInfo.getString(JSONKey.DATA_DIGEST);
                    // Normalizes the server's "image/jpg" mime type to "image/jpeg" before the
                    // file item is created.
                    if (mimeType.equals("image/jpg")) {
                        mimeType = "image/jpeg";
                    }
                    DataEntity data =
                            DataEntity.newFileData(mimeType, fileId, digest);
                    entity.mDatas.add(data);

                    // Update content with fileId
                    if (TextUtils.isEmpty(fileId)) {
                        Log.getFullLogger(syncContext.getContext())
                                .warn(TAG, "valueOf: fileid is empty, digest=" + digest);
                    } else {
                        String content = textData.getContent();
                        content = content.replaceAll(fileId, digest);
                        textData.setContent(content);
                    }
                }
            }

            entity.mStickDate = setting.optLong(JSONKey.SETTING_STICK_DATE, 0);
            // Negative sticky times are clamped to 0, the same value used when the setting is
            // missing.
            if (entity.mStickDate < 0) {
                entity.mStickDate = 0;
            }

            entity.mThemeId = setting.optInt(JSONKey.SETTING_THEME_ID, 0);

            // verify runs only for live notes that carried settings, since only those can list
            // file items to match against the text.
            if (!entity.isDeleted()) {
                entity.verify();
            }
        }

        entity.mSnippet = textData.getContent();
        return entity;
    }

    private NoteEntity(NoteSyncContext syncContext, int endpointType) {
        mSyncContext = syncContext;
        mEndpointType = endpointType;
    }

    /**
     * Builds "id-version-tag", so mId 12, mVersion 3 and version "a1" give "12-3-a1"; setCkey
     * reads back only the first two parts.
     */
    @Override
    public String getCkey(String version) {
        return String.format(Locale.US, "%d-%d-%s", mId, mVersion, version);
    }

    /**
     * Restores mId and mVersion from a key made by getCkey; any text after the second dash is
     * ignored.
     */
    @Override
    public void setCkey(String ckey) {
        String[] parts = ckey.split("-");
        mId = Long.parseLong(parts[0]);
        mVersion = Integer.parseInt(parts[1]);
    }

    @Override
    public long getSyncId() {
        return mSyncId;
    }

    @Override
    public String getSyncTag() {
        return mSyncTag;
    }

    /**
     * Chooses the endpoint: the full delete URL when the note is deleted and has nothing left to
     * upload, the per-note URL when it already has a sync id, else the create URL.
     */
    @Override
    public String getPath(String ckey) throws NoteSyncException {
        if (shouldDeleteOnServer()) {
            return NotesUtils.formatUrl("/mic/note/v3/user/full/%d/delete", mSyncId);
        }
        if (mSyncId > 0) {
            return NotesUtils.formatUrl("/mic/note/v3/user/note/%d", mSyncId);
        } else {
            return NotesUtils.formatUrl("/mic/note/v3/user/note");
        }
    }

    @Override
    public boolean isDeleted() {
        return (mParentId == -3L);
    }

    /**
     * Loads the data items from the provider on first use and caches them; entities from
     * valueOf(JSON) already have them.
     */
    private List<DataEntity> getDatas() throws NoteSyncException {
        if (mDatas == null) {
            mDatas = DataEntity.getDatasByNote(mSyncContext.getContext(), mId);
        }
        return mDatas;
    }

    /**
     * Must run before toJSON for cursor entities: it checks content and folder, then uploadFiles
     * loads mDatas through getDatas, which toJSON iterates without loading it.
     */
    @Override
    public boolean readySync() throws NoteSyncException {
        boolean readySync = shouldSync();
        if (readySync) {
            uploadFiles(mSyncContext.getMediaManager());
        }
        return readySync;
    }

    /**
     * A note is only sent when it has something worth syncing and its folder resolves to a sync
     * id; getFolderSyncId is compared against Long.MIN_VALUE here.
     */
    private boolean shouldSync() throws NoteSyncException {
        return isContentValid() && getFolderSyncId() != Long.MIN_VALUE;
    }

    /**
     * A note with no sync id and an empty snippet and title is never uploaded, so blank new notes
     * stay local.
     */
    protected boolean isContentValid() {
        return (mSyncId > 0) || !TextUtils.isEmpty(mSnippet) || !TextUtils.isEmpty(mTitle);
    }

    /**
     * Reports whether any item still needs uploading: either flagged dirty or a file item with no
     * file id whose file is present on the device. Checks interruption on each item so a cancelled
     * sync stops early.
     */
    private boolean isDataDirty() throws NoteSyncException {
        List<DataEntity> datas = getDatas();
        for (DataEntity data : datas) {
            NotesUtils.checkInterrupted();
            if (data.isDirty()) {
                return true;
            }
            if (data.isFileData() && TextUtils.isEmpty(data.getFileId())
                    && data.isFileExisted(mSyncContext.getContext())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A deleted note is only deleted on the server once all its data is clean; until then it is
     * sent with status "normal" so pending content is not lost.
     */
    @Override
    public boolean shouldDeleteOnServer() throws NoteSyncException {
        return isDeleted() && !isDataDirty();
    }

    /**
     * For each data item, a file id not starting with the current account name is reset to an
     * empty string through updateFileId. Then any file item with an empty file id and an existing
     * file is handed to the media manager for upload.
     */
    public void uploadFiles(NoteMediaManager mediaManager) throws NoteSyncException {
        List<DataEntity> datas = getDatas();
        for (DataEntity data : datas) {
            NotesUtils.checkInterrupted();
            String accountName = mSyncContext.getAccountEntity().getAccountName();
            if (!TextUtils.isEmpty(data.getFileId()) && !TextUtils.isEmpty(accountName) && !data.getFileId().startsWith(accountName)) {
                data.updateFileId(mSyncContext.getContext(), "");
            }
            if (data.isFileData() && TextUtils.isEmpty(data.getFileId())
                    && data.isFileExisted(mSyncContext.getContext())) {
                mediaManager.upload(data);
            }
        }
    }

    public long getFolderId() {
        return mParentId;
    }

    /**
     * A deleted note's parent is -3, so its remembered origin folder is used to look up the folder
     * sync id instead.
     */
    public long getFolderSyncId() throws NoteSyncException {
        long localId = (isDeleted() ? mOriginParentId : mParentId);
        return FolderEntity.getSyncId(mSyncContext, localId);
    }

    /**
     * Serializes the note for upload. Only the first dirty text item supplies content, and digests
     * in it are swapped back to file ids, the reverse of valueOf. When no text item is dirty an
     * existing note is sent without content, but a note never synced must have content or this
     * throws. mDatas must already be loaded, as readySync does.
     */
    @Override
    public JSONObject toJSON() throws JSONException, NoteSyncException {
        JSONObject result = new JSONObject();
        if (mSyncId > 0) {
            result.put(JSONKey.NOTE_ID, mSyncId);
        }
        if (!TextUtils.isEmpty(mSyncTag)) {
            result.put(JSONKey.NOTE_TAG, mSyncTag);
        }
        result.put(JSONKey.NOTE_TYPE, "note");
        long folderSyncId = getFolderSyncId();
        // Negative folder sync ids, including Long.MIN_VALUE, abort the upload with a
        // NoteSyncException built with false.
        if (folderSyncId < 0) {
            throw new NoteSyncException("Can't find folder sync id for note, id=" + mId, false);
        }
        result.put(JSONKey.NOTE_FOLDER_ID, folderSyncId);
        if (shouldDeleteOnServer()) {
            result.put(JSONKey.NOTE_STATUS, "deleted");
        } else {
            result.put(JSONKey.NOTE_STATUS, "normal");
        }
        result.put(JSONKey.NOTE_ALERT_DATE, mAlertDate);
        result.put(JSONKey.NOTE_COLOR_ID, mBgColorId);
        result.put(JSONKey.NOTE_CREATE_DATE, mCreatedDate);
        result.put(JSONKey.NOTE_MODIFY_DATE, mModifiedDate);
        result.put(JSONKey.NOTE_ALERT_TAG, mAlertTag);

        JSONObject extraInfo = new JSONObject();
        extraInfo.put(JSONKey.NOTE_TITLE, mTitle);
        extraInfo.put("note_content_type", mNoteType);
        extraInfo.put("mind_content", getMindContent());
        extraInfo.put("mind_content_plain_text", mMindContentPlainText);
        result.put(JSONKey.NOTE_EXTRA, extraInfo);
        // Replaces the nested object with its string form, the shape valueOf(JSON) parses back
        // with new JSONObject.
        result.put(JSONKey.NOTE_EXTRA, result.getJSONObject(JSONKey.NOTE_EXTRA).toString());

        String content = null;
        for (DataEntity data : mDatas) {
            if (data.isTextData() && data.isDirty()) {
                content = data.getContent();
                break;
            }
        }

        JSONObject settings = new JSONObject();
        settings.put(JSONKey.SETTING_STICK_DATE, mStickDate);
        settings.put(JSONKey.SETTING_THEME_ID, mThemeId);
        JSONArray dataArray = new JSONArray();
        for (DataEntity data : mDatas) {
            if (data.isTextData()) {
                continue;
            }

            if (data.isCallData()) {
                settings.put(JSONKey.DATA_CALL, data.toJSON());
                continue;
            }

            dataArray.put(data.toJSON());
            // Worked example: a text "see D1" with a file item whose content is D1 and file id F9
            // is sent as "see F9".
            if (content != null
                    && !TextUtils.isEmpty(data.getContent())
                    && !TextUtils.isEmpty(data.getFileId())) {
                content = content.replaceAll(data.getContent(), data.getFileId());
            }
        }

        if (dataArray.length() > 0) {
            settings.put(JSONKey.DATA_ARRAY, dataArray);
        }

        // settings always holds the sticky time and theme id, so the key is always written.
        if (settings.length() > 0) {
            result.put(JSONKey.NOTE_SETTING, settings);
        }

        if (content != null) {
            result.put(JSONKey.CONTENT, content);
        } else if (mSyncId <= 0) {
            throw new NoteSyncException("content is null, id=" + mId);
        }

        return result;
    }

    /**
     * Applies the server's reply to one upload. 51001 means the note is unknown on the server,
     * 51002 and 51003 point at a missing or deleted folder, and 0 is success, which may still
     * report a conflict with a server copy. Any other code stores the retry state and throws, so
     * the caller sees the failure.
     */
    @Override
    public void resolveConflict(JSONObject result)
            throws JSONException, NoteSyncException {

        int code = result.getInt("code");
        Context context = mSyncContext.getContext();
        NoteEntity conflict = null;
        if (code == 51001) {
            Log.getFullLogger(context).error(TAG, "Can't find note, sync_id=" + mSyncId);
            // A deleted note the server never had needs no more work, so the row is just marked
            // clean; a live one is detached so it uploads as a new note next time.
            if (shouldDeleteOnServer()) {
                Log.getFullLogger(context).error(TAG, "Note is not on server, mark clean on local");
                mLocalModified = 0;
                persist();
            } else {
                Log.getFullLogger(context).error(TAG,
                        "Note is not on server, mark it as new on local to sync next time");
                clearSyncInfo(mSyncContext, mId, mSyncId);
                mSyncId = 0;
                mSyncTag = "";
            }
        } else if (code == 51002) {
            Log.getFullLogger(context).error(TAG, "Can't find folder, mParentId=" + mParentId);
            Log.getFullLogger(context).error(TAG, "Folder is not on server, "
                    + "mark note as dirty on local to sync next time");

            // Marking the folder dirty makes it upload again, after which this still-dirty note
            // can retry; deleted notes point at their origin folder.
            if (isDeleted()) {
                FolderEntity.markFolderDirty(mSyncContext.getContext(), mOriginParentId);
            } else {
                FolderEntity.markFolderDirty(mSyncContext.getContext(), mParentId);
            }
        } else if (code == 51003) {
            Log.getFullLogger(context).error(TAG, "Folder is deleted, mParentId=" + mParentId);
            Log.getFullLogger(context).error(TAG, "Folder has been deleted on server, "
                    + "mark folder as dirty on local to sync next time");
            if (isDeleted()) {
                FolderEntity.markFolderDirty(mSyncContext.getContext(), mOriginParentId);
            } else {
                FolderEntity.markFolderDirty(mSyncContext.getContext(), mParentId);
            }
        } else if (code == 0) {
            Log.getFullLogger(context).error(TAG, "Result code is ok, sync_id=" + mSyncId);
            JSONObject serverData = NoteSchemaUtils.getResponseDataObject(result);
            boolean isConflict = serverData.optBoolean(JSONKey.CONFLICT, false);
            // Success clears the retry stamp, so a later failure starts its one-day hold from
            // scratch.
            mRetriableDate = 0;
            if (isConflict) {
                Log.getFullLogger(context).error(TAG, "Conflict with note on server, id=" + mId);
                JSONObject conflictEntry = serverData.getJSONObject(JSONKey.CONFLICT_ENTRY);

                conflict = NoteEntity.valueOf(mSyncContext, conflictEntry);
                Log.getFullLogger(context).error(TAG, "Conflict entity: " + conflict.toString());

                // When deleting, the server copy wins: it is written over the local row using this
                // row's id and version and marked clean. Equal digests mean equal content, so only
                // the server's tag is adopted. Different content detaches the local row so it
                // uploads as a new note.
                if (shouldDeleteOnServer()) {
                    conflict.mId = mId;
                    conflict.mLocalModified = 0;
                    conflict.mVersion = mVersion;
                    conflict.update(false, true);
                } else if (getDigest().equals(conflict.getDigest())) {
                    Log.getFullLogger(context).error(TAG, "The content on local is the same as conflict entry, "
                            + "persist sync info only");
                    // The content is the same.
                    mSyncTag = conflict.getSyncTag();
                    persistSync();
                } else {
                    Log.getFullLogger(context).error(TAG, "The content on local is different than conflict entry, "
                            + "mark note as new  to sync next time");
                    clearSyncInfo(mSyncContext, mId, mSyncId);
                    mSyncId = 0;
                    mSyncTag = "";
                }
            } else {
                Log.getFullLogger(context).info(TAG,
                        "resolveConflict() not conflict" + "=== mSyncTag:" + mSyncTag + " mSyncId:" + mSyncId);

                // An update of an already synced note gets only a new tag back, while a create
                // returns the new entry with its id and tag. In both branches flags are cleared
                // before persist, and a failed persist still saves the sync ids through
                // persistSync.
                if (mSyncId > 0) {
                    mSyncTag = serverData.getString(JSONKey.NOTE_TAG);
                    onPrePersistSuccess();
                    Log.getFullLogger(context).info(TAG,
                            "update note that has synced before,mLocalModified should be 0:" + mLocalModified);

                    try {
                        persist();
                    } catch (NoteSyncException e) {
                        Log.getFullLogger(context).info(TAG, "Fail to persist modified flag", e);
                        // Fall back to persisting the sync info only
                        persistSync();
                    }
                } else {
                    JSONObject entry = serverData.getJSONObject(JSONKey.ENTRY);

                    mSyncId = entry.getLong(JSONKey.NOTE_ID);
                    mSyncTag = entry.getString(JSONKey.NOTE_TAG);

                    // Clean modified flag before persisting
                    onPrePersistSuccess();
                    Log.getFullLogger(context).info(TAG,
                            "update note that has not synced before,mLocalModified should be 0:" + mLocalModified);

                    try {
                        persist();
                    } catch (NoteSyncException e) {
                        Log.getFullLogger(context).info(TAG, "Fail to persist modified flag", e);
                        // Fall back to persisting the sync info only
                        persistSync();
                    }
                }
            }
        } else {
            updateRetriableDate(result);
            throw new NoteSyncException("Received unknown code: " + code);
        }
    }

    /**
     * Clears the modified flag except for a deleted note whose data is still pending, which must
     * stay dirty to be uploaded and deleted later. Every data item is then marked clean.
     */
    private void onPrePersistSuccess() throws NoteSyncException {
        if (!isDeleted() || shouldDeleteOnServer()) {
            mLocalModified = 0;
        }

        List<DataEntity> datas = getDatas();
        for (DataEntity data : datas) {
            data.setDirty(false);
        }
    }

    /**
     * A retriable failure stores 0 so getDirtyCursor returns the note on the next pass; a
     * non-retriable one stores the current time, hiding it for a day.
     */
    private void updateRetriableDate(JSONObject result)
            throws JSONException, NoteSyncException {
        boolean retriable = result.getBoolean("retriable");
        if (retriable) {
            mRetriableDate = 0;
        } else {
            mRetriableDate = System.currentTimeMillis();
        }
        persistSync();
    }

    /**
     * Writes only the sync columns by row id, without touching content or the modified flag, and
     * resets the resync stamp so completeResync keeps the row.
     */
    private void persistSync() {
        ContentValues values = new ContentValues();
        values.put("sync_id", mSyncId);
        values.put("sync_tag", mSyncTag);
        values.put("sync_data1", mRetriableDate);
        values.put("sync_data2", 0);
        values.put("origin_parent_id", mOriginParentId);

        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, mId);
        mSyncContext.getContext().getContentResolver().update(uri, values, null, null);
    }

    /**
     * A cursor entity overwrites its row only if the version still matches. A server entity first
     * looks for a local row with its sync id and updates it only if that row has no local edits.
     * Failing that it looks for a note with the same content and creation date. A deleted server
     * note with no local match writes nothing.
     */
    @Override
    public void persist() throws NoteSyncException {
        Context context = mSyncContext.getContext();
        Log.getFullLogger(context).info(TAG, "persist() mEndpointType=" + mEndpointType + " mId=" + mId
                + " content=" + mSnippet.length() + " mSyncTag:" + mSyncTag + " mSyncId:" + mSyncId);
        if (mEndpointType == 1) {
            update(false, true);
        } else if (mEndpointType == 2) {
            mId = mSyncContext.getNoteCache().getCachedNote(mSyncId);
            if (mId > 0) {
                update(true, false);
            } else {
                mId = mSyncContext.getNoteCache().getCachedNote(getEffectiveContent(), mCreatedDate);
                if (mId > 0) {
                    // With a content match, the branch depends on the note cache's exists check
                    // for the matched id. When it is false, the cached version guards the
                    // overwrite if one is known, else the row is overwritten without checks; when
                    // it is true a new row is inserted instead.
                    if (!isDeleted()) {
                        long cacheId = mId;
                        if (!mSyncContext.getNoteCache().exists(cacheId)) {
                            Integer version = mSyncContext.getNoteCache().getCachedVersion(mId);
                            if (version != null) {
                                mVersion = version.intValue();
                                Log.getFullLogger(context).info(TAG,
                                        "Try to overwrite unsynced note with same digest: mSyncId=" + mSyncId);
                                update(false, true);
                            } else {
                                Log.getFullLogger(context).info(TAG,
                                        "Get cachedVersion failed,overwrite unsynced note with same digest: mSyncId="
                                        + mSyncId);
                                update(false, false);
                            }

                        } else {
                            Log.getFullLogger(context).info(TAG,
                                    "Try to insert new note with same digest: mSyncId=" + mSyncId);
                            mId = 0;
                            insert();
                        }
                    }
                } else if (!isDeleted()) {
                    mId = 0;
                    insert();
                }
            }
        } else {
            throw new NoteSyncException("Can't persist temporary note", false);
        }
    }

    /**
     * Inserts the note row and its data items in one provider call; mId is taken from the last
     * segment of the returned URI, and only a successful insert of a synced note is added to the
     * note cache.
     */
    private void insert() throws NoteSyncException {
        ContentValues values = getContentValues();

        ArrayList<ContentValues> dataValues = null;
        if (mDatas != null && !mDatas.isEmpty()) {
            dataValues = new ArrayList<ContentValues>(mDatas.size());
            for (DataEntity data : mDatas) {
                dataValues.add(data.getContentValues());
            }
        }

        Log.getFullLogger(mSyncContext.getContext()).info(TAG,
                "insert note, sync_id=" + mSyncId + " mId=" + mId + " mSnippet=" + mSnippet.length());
        Uri uri = Notes.Utils.insertNoteAtomic(mSyncContext.getContext(), values, dataValues, true);

        mId = uri == null ? 0 : Long.parseLong(uri.getLastPathSegment());
        // -1 is returned when the insert did not really happen
        if (mId <= 0 && mId != -1L) {
            int plainTextSize = mMindContentPlainText != null ? mMindContentPlainText.length() : 0;
            String mindDrawString = getMindContent();
            int mindContentSize = mindDrawString != null ? mindDrawString.length() : 0;
            Log.getFullLogger(mSyncContext.getContext()).error(TAG, "Fail to insert note, sync_id=" + mSyncId
                    + ", uri=" + uri + " mId=" + mId + " mindContentSize:" + mindContentSize
                    + " plainTextSize:" + plainTextSize);
        } else if (mId != -1L && mSyncId > 0) {
            mSyncContext.getNoteCache().add(mId, mSyncId);
        }
    }

    /**
     * Writes the row and its data items in one provider call under the optional modified and
     * version guards. When nothing matched, a server entity first tries resolveRetriableConflict,
     * then the resync rules; otherwise the failure is thrown unless the mind content is too large.
     */
    private void update(boolean checkModify, boolean checkVersion)
            throws NoteSyncException {
        Context context = mSyncContext.getContext();

        Object[] selectionArgs = getSelectionParams(checkModify, checkVersion);
        String selection = (String) selectionArgs[0];
        String[] args = (String[]) selectionArgs[1];

        ContentValues values = getContentValues();

        ArrayList<ContentValues> dataValues = null;
        if (mDatas != null && !mDatas.isEmpty()) {
            dataValues = new ArrayList<ContentValues>(mDatas.size());
            for (DataEntity data : mDatas) {
                dataValues.add(data.getContentValues());
            }
        }

        int result = Notes.Utils.updateNoteAtomic(context,
                mId,
                values,
                dataValues,
                selection,
                args,
                true);

        Log.getFullLogger(context).info(TAG, "update() count=" + result
                + " mId=" + mId + " parentId=" + mParentId + " origin=" + mOriginParentId
                + " mSyncId=" + mSyncId
                + " checkModify=" + checkModify + " checkVersion=" + checkVersion
                + " selection=" + selection + " selectionArgs=" + selectionArgs[1]
                + " mSnippet=" + (mSnippet != null ? mSnippet.length() : "null"));

        if (result <= 0) {
            if (mEndpointType == 2) {
                boolean resolved = resolveRetriableConflict();
                Log.getFullLogger(context).info(TAG, "update() resolved=" + resolved);
                if (resolved) {
                    return;
                }

                Log.getFullLogger(context).info(TAG, "update() mSyncContext.isResync()=" + mSyncContext.isResync());
                // During a resync a guarded update can fail because the row differs; an equal
                // stored tag means it already holds this server version, so the failure is
                // ignored, otherwise the local row is detached and the server copy inserted beside
                // it.
                if (mSyncContext.isResync()) {
                    String syncTag = getSyncTagById(mSyncContext.getContext(), mId);
                    if (TextUtils.equals(mSyncTag, syncTag)) {
                        Log.getFullLogger(context).error(TAG,
                                "Ignore update error while resync with same syncTag, mId=" + mId);
                    } else {
                        Log.getFullLogger(context).info(TAG, "update() clearSyncInfo");
                        clearSyncInfo(mSyncContext, mId, mSyncId);
                        insert();
                    }

                    return;
                }
            }

            // Size check: twice each length is summed, so 300000 plain-text chars plus 250000 mind
            // chars give 600000 + 500000 = 1100000, above 1000000, and only the sync columns are
            // saved instead of throwing.
            int plainTextSize = mMindContentPlainText != null ? mMindContentPlainText.length() * 2 : 0;
            String mindDrawString = getMindContent();
            int mindContentSize = mindDrawString != null ? mindDrawString.length() * 2 : 0;
            if (plainTextSize + mindContentSize <= 1000000) {
                throw new NoteSyncException("Fail to update note, _id=" + mId);
            }
            Log.getFullLogger(context).info(TAG,
                    "update fail by big mind size:" + mindContentSize + " plainTextSize:" + plainTextSize);
            exceedsLimitSync();
            return;
        }

        // update cache
        updateCacheAfterUpdate();
    }

    /**
     * Same columns as persistSync plus the current modified flag, used when the full row write is
     * skipped because the mind content exceeds the size limit.
     */
    private void exceedsLimitSync() {
        ContentValues values = new ContentValues();
        values.put("sync_id", mSyncId);
        values.put("sync_tag", mSyncTag);
        values.put("sync_data1", mRetriableDate);
        values.put("sync_data2", 0);
        values.put("origin_parent_id", mOriginParentId);
        values.put("local_modified", mLocalModified);

        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, mId);
        mSyncContext.getContext().getContentResolver().update(uri, values, null, null);
    }

    /**
     * If the local row is still dirty and marked not retriable, the local edits are kept as a
     * separate unsynced note by detaching the row, and the server version is inserted as a new row
     * that takes over the sync id.
     */
    private boolean resolveRetriableConflict() throws NoteSyncException {
        boolean resolved = false;

        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, mId);
        Cursor c = mSyncContext.getContext().getContentResolver().query(
                uri,
                NOTE_PROJECTIONS,
                NOTE_SELECTION_DIRTY_AND_UNRETRIABLE,
                null,
                null);

        try {
            if (c != null && c.getCount() > 0) {
                clearSyncInfo(mSyncContext, mId, mSyncId);
                insert();

                // update cache
                updateCacheAfterUpdate();
                resolved = true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return resolved;
    }

    /**
     * Keeps the note cache in step with the row: a synced note maps its id to its sync id, an
     * unsynced one is removed.
     */
    private void updateCacheAfterUpdate() throws NoteSyncException {
        if (mSyncId > 0) {
            mSyncContext.getNoteCache().add(mId, mSyncId);
        } else {
            mSyncContext.getNoteCache().remove(mId, mSyncId);
        }
    }

    /**
     * Full row values for insert and update. sync_data2 is reset to 0 so a resync keeps the row,
     * and type 0 marks a note, matching every NOTE_SELECTION query.
     */
    private ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("sync_id", mSyncId);
        values.put("sync_tag", mSyncTag);
        values.put("parent_id", mParentId);
        values.put("alert_date", mAlertDate);
        values.put("bg_color_id", mBgColorId);
        values.put("theme_id", mThemeId);
        values.put("created_date", mCreatedDate);
        values.put("modified_date", mModifiedDate);
        values.put("origin_parent_id", mOriginParentId);
        values.put("local_modified", mLocalModified);
        values.put("snippet", mSnippet);
        values.put("stick_date", mStickDate);
        values.put("sync_data1", mRetriableDate);
        values.put("sync_data2", 0);
        values.put("type", 0);
        values.put("account_id", AccountEntity.getAccountId());
        values.put("alert_tag", mAlertTag);
        values.put("title", mTitle);
        values.put("note_content_type", mNoteType);
        values.put("mind_content", getMindContent());
        values.put("mind_content_plain_text", mMindContentPlainText);
        return values;
    }

    /**
     * For handwriting notes the recognized text is emptied and mMindContent is rewritten in place
     * before it is stored or sent; other types return the field unchanged.
     */
    private String getMindContent() {
        if (TextUtils.equals(mNoteType, "handwrite")) {
            HandWriteEntity entity = HandWriteEntity.toHandWriteEntity(mMindContent);
            if (entity != null) {
                entity.setRecognizedText("");
                mMindContent = entity.toNoteContent();
            }
        }
        return mMindContent;
    }

    /**
     * Deletes the row and then drops its mapping from the note cache.
     */
    private void delete(boolean checkModify, boolean checkVersion)
            throws NoteSyncException {
        deleteWithoutCacheUpdate(checkModify, checkVersion);
        mSyncContext.getNoteCache().remove(mId, mSyncId);
    }

    /**
     * Deletes this row by id under the same optional guards as update, and throws when nothing was
     * deleted, for example because the version changed. The log line includes the current stack
     * trace.
     */
    void deleteWithoutCacheUpdate(boolean checkModify, boolean checkVersion)
            throws NoteSyncException {
        Object[] selectionArgs = getSelectionParams(checkModify, checkVersion);
        String selection = (String) selectionArgs[0];
        String[] args = (String[]) selectionArgs[1];

        Log.getFullLogger(mSyncContext.getContext()).info(TAG,
                android.util.Log.getStackTraceString(new Throwable())
                + "---------deleteWithoutCacheUpdate: mId=" + mId
                + " mCreatedDate=" + mCreatedDate + " content=" + mSnippet.length());
        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, mId);
        int count = mSyncContext.getContext().getContentResolver().delete(uri, selection, args);

        if (count <= 0) {
            throw new NoteSyncException("Fail to delete note, id=" + mId);
        }
    }

    /**
     * Returns {selection, args} with args always null. Worked example: both flags with mVersion 4
     * give "local_modified=0 AND version=4", and both false give a null selection, so the write is
     * unconditional.
     */
    private Object[] getSelectionParams(boolean checkModify, boolean checkVersion)
            throws NoteSyncException {
        Object[] result = new Object[2];
        String selection = null;
        if (checkModify) {
            selection = "local_modified=0";
        }

        if (checkVersion) {
            selection = (selection == null ? "" : selection + " AND ");
            selection += "version=" + mVersion;
        }

        result[0] = selection;
        result[1] = null;
        return result;
    }

    /**
     * Checks that each media digest found in the text has a matching file item. A second reference
     * to a digest whose count is used up adds another file item copied from the existing one.
     * Digests the text never mentions, or that have no file item, are only logged. Worked example:
     * one item D and text citing D twice gives a count of 1 then 0, and the second citation adds a
     * copy.
     */
    private void verify() throws NoteSyncException {
        DataEntity textData = null;
        HashMap<String, DataEntity> map = new HashMap<String, DataEntity>();
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        for (DataEntity data : mDatas) {
            if (data.isTextData()) {
                textData = data;
            } else if (data.isFileData()) {
                String digest = data.getContent();
                Integer count = counts.get(digest);
                if (count == null) {
                    counts.put(digest, 1);
                } else {
                    counts.put(digest, count + 1);
                }
                map.put(digest, data);
            }
        }

        if (textData == null) {
            throw new NoteSyncException("No text data");
        }

        for (String digest : NotesUtils.retrieveMedias(textData.getContent())) {
            Integer countInteger = counts.get(digest);
            if (countInteger == null) {
                Log.getFullLogger(mSyncContext.getContext()).error(TAG, "Find an isolated digest in content ");
            } else {
                int count = countInteger.intValue();
                if (count <= 0) {
                    DataEntity data = map.get(digest);
                    mDatas.add(DataEntity.newFileData(data.getMimeType(), data.getFileId(),
                            data.getContent()));
                } else {
                    counts.put(digest, count - 1);
                }
            }
        }

        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > 0) {
                Log.getFullLogger(mSyncContext.getContext()).error(TAG,
                        "Find an unreferenced digest in data: " + entry.getKey() + ", sync_id=" + mSyncId);
            }
        }
    }

    String getDigest() throws NoteSyncException {
        return getDigest(getEffectiveContent(), mCreatedDate);
    }

    /**
     * The text that identifies a note: plain text for mind notes, else the snippet; used for the
     * digest and for the note cache's content lookup.
     */
    String getEffectiveContent() {
        if (TextUtils.equals(mNoteType, "mind")) {
            return mMindContentPlainText;
        } else {
            return mSnippet;
        }
    }

    @SuppressWarnings("nls")
    @Override
    public String toString() {
        return String.format("[%s]: id=%d, parent_id=%d, origin_parent_id=%d, sync_id=%d, "
                + "sync_tag=%s, createdDate=%d, modifiedDate=%d, version=%d, size=%d, titleSize=%d, type=%s",
                TAG,
                mId,
                mParentId,
                mOriginParentId,
                mSyncId,
                mSyncTag,
                mCreatedDate,
                mModifiedDate,
                mVersion,
                mSnippet.length(),
                mTitle != null ? mTitle.length() : 0,
                mNoteType);
    }
}
