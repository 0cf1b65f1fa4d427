/*
 * Represents one row of the notes data table, which holds a text, call or file attachment of a
 * note, and moves it between the content provider, JSON and ContentValues. Rows are read through
 * the sync-adapter data URI with DATA_PROJECTIONS and turned into entities by valueOf, while new
 * entities come from the text, call and file factories. The MIME type decides the kind: the text
 * and call constants pick those kinds and any other value, null included, counts as file data.
 * File bytes are streamed through the provider at the data URI with mId appended, so the file
 * methods need an entity read from the provider.
 */
package com.miui.notes.cloudservice;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.miui.notes.provider.Notes;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import miuix.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private constructor limits creation to valueOf and the three factories; entities built by a
 * factory keep mId and mNoteId at 0.
 */
public class DataEntity {
    private static final String TAG = "DataEntity";

    private long mId;

    private String mMimeType;

    private long mNoteId;

    private String mContent;

    private String mFileId;

    /**
     * Holds the call time for call data (see getPhoneTime).
     */
    private long mData1;

    private long mData2;

    /**
     * Holds the phone number for call data (see getPhoneNumber).
     */
    private String mData3;

    private String mData4;

    private String mData5;

    /**
     * Nonzero means dirty; setDirty writes only 0 or 1, but valueOf copies whatever integer the
     * column holds.
     */
    private int mDirty;

    /**
     * The column order must match the DATA_COLUMN_*_INDEX constants below, because valueOf reads
     * by position and not by name.
     */
    public static final String[] DATA_PROJECTIONS = new String[] {
            "_id", "mime_type", "note_id",
            "content", "data1", "data2",
            "data3", "data4", "data5",
            "file_id", "dirty"
    };

    public static final int DATA_COLUMN_ID_INDEX = 0;

    public static final int DATA_COLUMN_MIME_TYPE_INDEX = 1;

    public static final int DATA_COLUMN_NOTE_ID_INDEX = 2;

    public static final int DATA_COLUMN_CONTENT_INDEX = 3;

    public static final int DATA_COLUMN_DATA1_INDEX = 4;

    public static final int DATA_COLUMN_DATA2_INDEX = 5;

    public static final int DATA_COLUMN_DATA3_INDEX = 6;

    public static final int DATA_COLUMN_DATA4_INDEX = 7;

    public static final int DATA_COLUMN_DATA5_INDEX = 8;

    public static final int DATA_COLUMN_FILE_ID_INDEX = 9;

    public static final int DATA_COLUMN_DIRTY_INDEX = 10;

    /**
     * Reads the row the cursor is currently on. The cursor must be positioned on a row and must
     * have been queried with DATA_PROJECTIONS.
     */
    public static DataEntity valueOf(Cursor cursor) {
        DataEntity entity = new DataEntity();
        entity.mId = cursor.getLong(DATA_COLUMN_ID_INDEX);
        entity.mMimeType = cursor.getString(DATA_COLUMN_MIME_TYPE_INDEX);
        entity.mNoteId = cursor.getLong(DATA_COLUMN_NOTE_ID_INDEX);
        entity.mContent = cursor.getString(DATA_COLUMN_CONTENT_INDEX);
        entity.mData1 = cursor.getLong(DATA_COLUMN_DATA1_INDEX);
        entity.mData2 = cursor.getLong(DATA_COLUMN_DATA2_INDEX);
        entity.mData3 = cursor.getString(DATA_COLUMN_DATA3_INDEX);
        entity.mData4 = cursor.getString(DATA_COLUMN_DATA4_INDEX);
        entity.mData5 = cursor.getString(DATA_COLUMN_DATA5_INDEX);
        entity.mFileId = cursor.getString(DATA_COLUMN_FILE_ID_INDEX);
        entity.mDirty = cursor.getInt(DATA_COLUMN_DIRTY_INDEX);
        return entity;
    }

    /**
     * Returns every data row of one note, in cursor order. A note with no rows gives an empty
     * list, and a null cursor throws.
     */
    public static ArrayList<DataEntity> getDatasByNote(Context context, long noteId)
            throws NoteSyncException {
        Cursor cursor = context.getContentResolver().query(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER,
                DATA_PROJECTIONS, "note_id=" + noteId, null, null);
        if (cursor == null) {
            throw new NoteSyncException("Fail to getDatasByNote, cursor is null, noteId=" + noteId);
        }

        try {
            ArrayList<DataEntity> entities = new ArrayList<DataEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                entities.add(valueOf(cursor));
            }
            return entities;
        } finally {
            // Closing in finally releases the cursor even when valueOf throws partway through the
            // rows.
            cursor.close();
        }
    }

    /**
     * Queries the provider path with "missed" appended. Any exception is logged and null is
     * returned, so the caller must null-check the cursor and then close it.
     */
    public static Cursor getFileMissedCursor(Context context) {
        Cursor c = null;
        Uri uri = Uri.withAppendedPath(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, "missed");
        try {
            c = context.getContentResolver().query(uri,
                    DataEntity.DATA_PROJECTIONS,
                    null,
                    null,
                    null);
        } catch (Exception e) {
            Log.getFullLogger(context).info(TAG, e.getMessage());
        }
        return c;
    }

    public static DataEntity newTextData(String content) {
        DataEntity entity = new DataEntity();
        entity.mMimeType = "vnd.android.cursor.item/text_note";
        entity.mContent = content;
        return entity;
    }

    /**
     * The phone number goes into data3 and the time into data1, the same columns that
     * getContentValues writes for call data.
     */
    public static DataEntity newCallData(String phone, long time) {
        DataEntity entity = new DataEntity();
        entity.mMimeType = "vnd.android.cursor.item/call_note";
        entity.setPhoneNumber(phone);
        entity.setPhoneTime(time);
        return entity;
    }

    /**
     * The digest is kept in the content field, which toJSON sends as "digest".
     */
    public static DataEntity newFileData(String mimeType, String fileId, String digest) {
        DataEntity entity = new DataEntity();
        entity.mMimeType = mimeType;
        entity.mFileId = fileId;
        entity.mContent = digest;
        return entity;
    }

    /**
     * Logs the caller's stack trace to trace who dirtied the rows, then sets dirty to 1 and
     * file_id to an empty string on every data row of the note.
     */
    public static void markDataDirty(Context context, long noteId) {
        Log.getFullLogger(context).info(TAG, android.util.Log.getStackTraceString(new Throwable())
                + "---------markDataDirty: noteId=" + noteId);
        ContentValues values = new ContentValues();
        values.put("dirty", 1);
        values.put("file_id", "");
        String selection = "note_id=" + noteId;
        context.getContentResolver().update(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, values,
                selection, null);
    }

    private DataEntity() {
    }

    /**
     * Call data gives {phone, time} and file data gives {fileId, mimeType, digest}. Text data
     * throws an unchecked exception, so callers must check isTextData first.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonDataObject = new JSONObject();
        if (isCallData()) {
            jsonDataObject.put("phone", getPhoneNumber());
            jsonDataObject.put("time", getPhoneTime());
        } else if (isTextData()) {
            throw new UnsupportedOperationException("Can't convert text data to json");
        } else {
            jsonDataObject.put("fileId", mFileId);
            jsonDataObject.put("mimeType", mMimeType);
            jsonDataObject.put("digest", mContent);
        }
        return jsonDataObject;
    }

    public long getId() {
        return mId;
    }

    public void setNoteId(long noteId) {
        mNoteId = noteId;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getFileId() {
        return mFileId;
    }

    public boolean isTextData() {
        return "vnd.android.cursor.item/text_note".equals(mMimeType);
    }

    public boolean isCallData() {
        return "vnd.android.cursor.item/call_note".equals(mMimeType);
    }

    /**
     * Anything that is neither text nor call data counts as file data, including a null MIME type.
     */
    public boolean isFileData() {
        return !isTextData() && !isCallData();
    }

    public boolean isDirty() {
        return mDirty != 0;
    }

    public void setDirty(boolean dirty) {
        mDirty = (dirty ? 1 : 0);
    }

    /**
     * Writes the whole array to the provider stream for this row. A null stream or an I/O error
     * becomes a NoteSyncException. A failure to close is only printed.
     */
    public void updateFile(Context context, byte[] fileData) throws NoteSyncException {
        OutputStream out = null;
        try {
            Uri uri = ContentUris.withAppendedId(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER,
                    mId);
            out = context.getContentResolver().openOutputStream(uri);
            if (out != null) {
                out.write(fileData);
            } else {
                throw new NoteSyncException("Fail to openOutputStream for uri: " + uri);
            }
        } catch (FileNotFoundException e) {
            throw new NoteSyncException(e);
        } catch (IOException e) {
            throw new NoteSyncException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The in-memory file id changes only after the provider reports at least one updated row, so
     * mFileId never runs ahead of the database.
     */
    public void updateFileId(Context context, String fileId) throws NoteSyncException {
        ContentValues values = new ContentValues();
        values.put("file_id", fileId);
        Uri uri = ContentUris.withAppendedId(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, mId);
        if (0 >= context.getContentResolver().update(uri, values, null, null)) {
            throw new NoteSyncException("Fail to update file_id, data_id=" + mId);
        }
        mFileId = fileId;
    }

    /**
     * An open failure is logged and then reported through the null check as a NoteSyncException.
     * The file is read in 8192-byte chunks into memory and returned as a single array.
     */
    public byte[] getFileData(Context context) throws NoteSyncException,
            FileNotFoundException {
        InputStream in = null;
        Uri uri = ContentUris.withAppendedId(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER,
                mId);
        try {
            in = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Log.getFullLogger(context).info(TAG, "failed to open files supported by provider at "
                    + "content://notes/data/" + mId, e);
        }
        if (in == null) {
            throw new NoteSyncException("Fail to openInputStream for uri: " + uri);
        }

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len = 0;

            while ((len = in.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }

            return os.toByteArray();
        } catch (IOException e) {
            throw new NoteSyncException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the provider opens a stream for this row. Nothing is read, and the stream is
     * closed at once. A FileNotFoundException is logged and gives false.
     */
    public boolean isFileExisted(Context context) {
        InputStream in = null;
        Uri uri = ContentUris.withAppendedId(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER,
                mId);
        boolean uploading = false;
        try {
            in = context.getContentResolver().openInputStream(uri);
            uploading = (in != null);
            Log.getFullLogger(context).info(TAG,
                    "isUploading:files supported by provider at content://notes/data/"
                            + mId + ":" + uploading);
        } catch (FileNotFoundException e) {
            Log.getFullLogger(context).info(TAG, "isUploading:files supported by provider at "
                    + "content://notes/data/" + mId + ":" + uploading, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uploading;
    }

    public String getFileExtension() {
        // Uses the platform MIME map; for example "image/jpeg" gives ".jpg".
        return "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mMimeType);
    }

    /**
     * Neither mId nor mNoteId is included, so the caller supplies the row or note key. For text
     * and file data, null fields are left out so an update does not overwrite those columns. Call
     * data always writes data1 and data3.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("mime_type", mMimeType);
        values.put("dirty", mDirty);
        if (isTextData()) {
            if (mContent != null) {
                values.put("content", mContent);
            }
        } else if (isCallData()) {
            values.put("data1", mData1);
            values.put("data3", mData3);
        } else {
            if (mContent != null) {
                values.put("content", mContent);
            }
            if (mFileId != null) {
                values.put("file_id", mFileId);
            }
        }
        return values;
    }

    /**
     * The phone number and time are stored in the generic data3 and data1 fields; these private
     * accessors keep that mapping in one place.
     */
    private String getPhoneNumber() {
        return mData3;
    }

    private void setPhoneNumber(String phone) {
        mData3 = phone;
    }

    private long getPhoneTime() {
        return mData1;
    }

    private void setPhoneTime(long time) {
        mData1 = time;
    }
}
