/*
 * Holds one queued AI recognition entry: the audio sha1, its state, its language type and an
 * optional external Uri. The Cursor constructor copies only the columns present in the cursor's
 * current row. The filePath field is never read from the cursor and can only be filled through its
 * setter, and toString leaves it out.
 */
package com.android.noteasr.bean;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.noteasr.base.NoteRecordDatabaseHelper;

/**
 * AI识别录音文件信息
 */
public class NoteAiRecognizeRecordFileInfo {

    private String sha1;
    private int state;
    private Uri externalUrl;
    private String filePath;
    private int languageType;

    public NoteAiRecognizeRecordFileInfo() {
    }

    public Uri getExternalUrl() {
        return externalUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLanguageType() {
        return languageType;
    }

    public String getSha1() {
        return sha1;
    }

    public int getState() {
        return state;
    }

    public void setExternalUrl(Uri externalUrl) {
        this.externalUrl = externalUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "NoteAiRecognizeRecordFileInfo{" +
                "state=" + state +
                ", sha1='" + sha1 + '\'' +
                ", externalUrl=" + externalUrl +
                ", languageType=" + languageType +
                '}';
    }

    /**
     * Reads the row the cursor is already positioned on. A null cursor or a missing column leaves
     * the field's default (null or 0).
     */
    public NoteAiRecognizeRecordFileInfo(Cursor cursor) {
        if (cursor != null) {
            //获取sha1
            int sha1Index = cursor.getColumnIndex(NoteRecordDatabaseHelper.AiRecognizeQueueTable.Columns.SHA1);
            // getColumnIndex returns -1 when the projection lacks the column, so callers may query
            // only the columns they need.
            if (sha1Index != -1) sha1 = cursor.getString(sha1Index);

            int languageTypeIndex = cursor.getColumnIndex(NoteRecordDatabaseHelper.AiRecognizeQueueTable.Columns.LANGUAGE_TYPE);
            if (languageTypeIndex != -1) languageType = cursor.getInt(languageTypeIndex);

            int stateIndex = cursor.getColumnIndex(NoteRecordDatabaseHelper.AiRecognizeQueueTable.Columns.STATE);
            if (stateIndex != -1) state = cursor.getInt(stateIndex);

            int externalUrlIndex = cursor.getColumnIndex(NoteRecordDatabaseHelper.AiRecognizeQueueTable.Columns.EXTERNAL_URL);
            if (externalUrlIndex != -1) {
                String url = cursor.getString(externalUrlIndex);
                // A null or empty stored string leaves externalUrl null rather than parsing it
                // into an empty Uri.
                if (!TextUtils.isEmpty(url)) {
                    externalUrl = Uri.parse(url);
                }
            }
        }
    }
}
