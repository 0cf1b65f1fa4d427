/*
 * Models one row of the translation sentence table: the row id, a sentence id, a language type,
 * the sha1 of the audio file and the translated text. The Cursor constructor copies whichever of
 * these columns the current row has. writeToParcel and readFromParcel move the same five fields in
 * one fixed order, so lists of these can travel inside NoteRecognizeData. The field names differ
 * from the column names: language is read from language_type and fileSha1 from sha1.
 */
package com.android.noteasr.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.noteasr.base.NoteRecordDatabaseHelper;

/**
 * 翻译句子
 */
public class NoteTranslateSentence implements Parcelable {

    /**
     * Holds the row's _id value.
     */
    private long id;
    /**
     * Holds the sentence_id column value; it is 0 when the cursor lacks that column.
     */
    private long sentenceId;
    /**
     * Holds the language_type column value.
     */
    private int language;
    /**
     * 对应语音文件的sha1
     */
    private String fileSha1;
    private String translationResult;

    public NoteTranslateSentence() {
    }

    /**
     * Reads the cursor's current row. The ids are read with getLong, and a null cursor or a
     * missing column leaves defaults of 0 or null.
     */
    public NoteTranslateSentence(Cursor cursor) {
        if (cursor != null) {
            int index = cursor.getColumnIndex(NoteRecordDatabaseHelper.TranslationSentenceTable.Columns._ID);
            if (index != -1) {
                id = cursor.getLong(index);
            }
            index = cursor.getColumnIndex(NoteRecordDatabaseHelper.TranslationSentenceTable.Columns.SENTENCE_ID);
            if (index != -1) {
                sentenceId = cursor.getLong(index);
            }
            index = cursor.getColumnIndex(NoteRecordDatabaseHelper.TranslationSentenceTable.Columns.LANGUAGE_TYPE);
            if (index != -1) {
                language = cursor.getInt(index);
            }
            // This column is named sha1 but is stored in fileSha1.
            index = cursor.getColumnIndex(NoteRecordDatabaseHelper.TranslationSentenceTable.Columns.SHA1);
            if (index != -1) {
                fileSha1 = cursor.getString(index);
            }
            index = cursor.getColumnIndex(NoteRecordDatabaseHelper.TranslationSentenceTable.Columns.TRANSLATION_RESULT);
            if (index != -1) {
                translationResult = cursor.getString(index);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileSha1() {
        return fileSha1;
    }

    public long getId() {
        return id;
    }

    public int getLanguage() {
        return language;
    }

    public long getSentenceId() {
        return sentenceId;
    }

    public String getTranslationResult() {
        return translationResult;
    }

    /**
     * Reads id, sentenceId, language, fileSha1, translationResult; the order must match
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        sentenceId = in.readLong();
        language = in.readInt();
        fileSha1 = in.readString();
        translationResult = in.readString();
    }

    public void setFileSha1(String fileSha1) {
        this.fileSha1 = fileSha1;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setSentenceId(long sentenceId) {
        this.sentenceId = sentenceId;
    }

    public void setTranslationResult(String translationResult) {
        this.translationResult = translationResult;
    }

    /**
     * Shows only the translated text and the sentence id; the other fields are left out.
     */
    @Override
    public String toString() {
        return "NoteTranslateSentence{" +
                "translationResult='" + translationResult + '\'' +
                ", sentenceId=" + sentenceId +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(sentenceId);
        dest.writeInt(language);
        dest.writeString(fileSha1);
        dest.writeString(translationResult);
    }

    /**
     * Used through createTypedArrayList in NoteRecognizeData to rebuild both translation lists.
     */
    public static final Creator<NoteTranslateSentence> CREATOR = new Creator<NoteTranslateSentence>() {
        public NoteTranslateSentence createFromParcel(Parcel in) {
            NoteTranslateSentence result = new NoteTranslateSentence();
            result.readFromParcel(in);
            return result;
        }

        public NoteTranslateSentence[] newArray(int size) {
            return new NoteTranslateSentence[size];
        }
    };
}
