/*
 * Represents one row of the summary table: its id, audio sha1, state, summary text and flag. It
 * can be filled from a query cursor or through setters, and it can be passed as a Parcelable.
 * writeToParcel and readFromParcel move the same five fields in the same fixed order, and CREATOR
 * builds an instance through the no-arg constructor.
 */
package com.android.noteasr.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.noteasr.base.NoteRecordDatabaseHelper;

public class NoteSummary implements Parcelable {
    private long id;
    private String sha1;
    private int state;
    private String summaryResult;
    private int summaryFlag;

    /**
     * Reads the cursor's current row. A null cursor, or a column absent from the projection,
     * leaves that field at 0 or null.
     */
    public NoteSummary(Cursor cursor) {
        if (cursor != null) {
            // _ID comes from BaseColumns and resolves to the "_id" column.
            int index = cursor.getColumnIndex(NoteRecordDatabaseHelper.SummaryTable.Columns._ID);
            if (index != -1) id = cursor.getInt(index);
            index = cursor.getColumnIndex(NoteRecordDatabaseHelper.SummaryTable.Columns.SHA1);
            if (index != -1) sha1 = cursor.getString(index);
            index = cursor.getColumnIndex(NoteRecordDatabaseHelper.SummaryTable.Columns.STATE);
            if (index != -1) state = cursor.getInt(index);
            index = cursor.getColumnIndex(NoteRecordDatabaseHelper.SummaryTable.Columns.SUMMARY_RESULT);
            if (index != -1) summaryResult = cursor.getString(index);
            index = cursor.getColumnIndex(NoteRecordDatabaseHelper.SummaryTable.Columns.SUMMARY_FLAG);
            if (index != -1) summaryFlag = cursor.getInt(index);
        }
    }

    public NoteSummary() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getSha1() {
        return sha1;
    }

    public int getState() {
        return state;
    }

    public int getSummaryFlag() {
        return summaryFlag;
    }

    public String getSummaryResult() {
        return summaryResult;
    }

    /**
     * The order is id, sha1, state, result, flag; it must mirror writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        sha1 = in.readString();
        state = in.readInt();
        summaryResult = in.readString();
        summaryFlag = in.readInt();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSummaryFlag(int summaryFlag) {
        this.summaryFlag = summaryFlag;
    }

    public void setSummaryResult(String summaryResult) {
        this.summaryResult = summaryResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each type here must pair with the matching read in readFromParcel, for example writeLong
        // with readLong for the id.
        dest.writeLong(id);
        dest.writeString(sha1);
        dest.writeInt(state);
        dest.writeString(summaryResult);
        dest.writeInt(summaryFlag);
    }

    /**
     * Used by NoteRecognizeData's readParcelable to rebuild the smart summary.
     */
    public static final Creator<NoteSummary> CREATOR = new Creator<NoteSummary>() {
        public NoteSummary createFromParcel(Parcel in) {
            NoteSummary result = new NoteSummary();
            result.readFromParcel(in);
            return result;
        }

        public NoteSummary[] newArray(int size) {
            return new NoteSummary[size];
        }
    };
}
