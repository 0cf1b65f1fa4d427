/*
 * Models one recognized speech segment: speaker, content, lyric, timeline, record sha1 and ids. It
 * can be built from a database Cursor row or restored from a Parcel. The Cursor path fills only
 * the columns the row actually has. The Parcel path writes and reads all ten fields in one fixed
 * order, shared by writeToParcel and readFromParcel; CREATOR uses that order to rebuild instances.
 */
package com.android.noteasr.base;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * sentence数据模型
 */
public class NoteSentence implements Parcelable {

    private String speaker;
    private int speakerId;
    private String timeLine;
    private String lyric;
    private String recordSha1;
    private long id;
    private String content;
    private int languageType;
    private int segId;
    private String language;

    public NoteSentence() {

    }

    /**
     * A null cursor leaves every field at its default, such as id 0 and null strings.
     */
    public NoteSentence(Cursor cursor) {
        if (null == cursor) {
            return;
        }

        parseCursorData(cursor);
    }

    /**
     * Reads the cursor's current row. Each column is optional and is skipped when getColumnIndex
     * returns -1. language and segId are never set here.
     */
    private void parseCursorData(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("_id");
        if (columnIndex != -1) {
            setId(cursor.getLong(columnIndex));
        }


        columnIndex = cursor.getColumnIndex("sha1");
        if (columnIndex != -1) {
            setRecordSha1(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("language_type");
        if (columnIndex != -1) {
            setLanguageType(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("speaker");
        if (columnIndex != -1) {
            setSpeaker(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("speaker_id");
        if (columnIndex != -1) {
            setSpeakerId(cursor.getInt(columnIndex));
        }

        // The sentence column is stored as lyric, not as content.
        columnIndex = cursor.getColumnIndex("sentence");
        if (columnIndex != -1) {
            setLyric(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("timeline");
        if (columnIndex != -1) {
            setTimeLine(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("content");
        if (columnIndex != -1) {
            setContent(cursor.getString(columnIndex));
        }

        // record_id also sets id and runs after _id, so when both columns exist the record_id
        // value wins.
        columnIndex = cursor.getColumnIndex("record_id");
        if (columnIndex != -1) {
            setId(cursor.getLong(columnIndex));
        }
    }

    public static final Creator<NoteSentence> CREATOR = new Creator<NoteSentence>() {
        @Override
        public NoteSentence createFromParcel(Parcel in) {
            NoteSentence item = new NoteSentence();
            item.readFromParcel(in);
            return item;
        }

        @Override
        public NoteSentence[] newArray(int size) {
            return new NoteSentence[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match readFromParcel exactly; content is written after
     * languageType, not next to the other strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(speaker);
        dest.writeInt(speakerId);
        dest.writeString(timeLine);
        dest.writeString(lyric);
        dest.writeString(recordSha1);
        dest.writeLong(id);
        dest.writeInt(languageType);
        dest.writeString(content);
        dest.writeString(language);
        dest.writeInt(segId);
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public int getLanguageType() {
        return languageType;
    }

    public String getLyric() {
        return lyric;
    }

    public String getRecordSha1() {
        return recordSha1;
    }

    public int getSegId() {
        return segId;
    }

    public String getSpeaker() {
        return speaker;
    }

    public int getSpeakerId() {
        return speakerId;
    }

    public String getTimeLine() {
        return timeLine;
    }

    /**
     * Mirrors writeToParcel, so a new field must be added at the same position in both methods.
     */
    public void readFromParcel(Parcel in) {
        speaker = in.readString();
        speakerId = in.readInt();
        timeLine = in.readString();
        lyric = in.readString();
        recordSha1 = in.readString();
        id = in.readLong();
        languageType = in.readInt();
        content = in.readString();
        language = in.readString();
        segId = in.readInt();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setRecordSha1(String recordSha1) {
        this.recordSha1 = recordSha1;
    }

    public void setSegId(int segId) {
        this.segId = segId;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setSpeakerId(int speakerId) {
        this.speakerId = speakerId;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }

    /**
     * Includes only segId, speakerId, id and content.
     */
    @Override
    public String toString() {
        return "NoteSentence{" +
                "segId=" + segId +
                ", speakerId=" + speakerId +
                ", id=" + id +
                ", content='" + content + '\'' +
                '}';
    }
}
