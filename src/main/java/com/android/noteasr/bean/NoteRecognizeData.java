/*
 * Carries the full result for one audio file across process or component boundaries as a
 * Parcelable: its path, sha1, recognized sentences, sentence translations, smart summary and
 * summary translations. writeToParcel and readFromParcel must handle the fields in the same order.
 * CREATOR builds an empty instance and then fills it through readFromParcel.
 */
package com.android.noteasr.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.noteasr.base.NoteSentence;

import java.util.ArrayList;
import java.util.List;

public class NoteRecognizeData implements Parcelable {
    private String filePath;
    private String sha1;
    /**
     * The lists start out empty, but the setters accept null. writeTypedList writes null as length
     * -1 and createTypedArrayList turns that back into null, so a null list survives a round trip
     * as null.
     */
    private List<NoteSentence> recognizeResult = new ArrayList<>();
    private List<NoteTranslateSentence> translateResult = new ArrayList<>();
    private NoteSummary smartSummary;
    private List<NoteTranslateSentence> summaryTranslateList = new ArrayList<>();

    public NoteRecognizeData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<NoteSentence> getRecognizeResult() {
        return recognizeResult;
    }

    public String getSha1() {
        return sha1;
    }

    public NoteSummary getSmartSummary() {
        return smartSummary;
    }

    public List<NoteTranslateSentence> getSummaryTranslateList() {
        return summaryTranslateList;
    }

    public List<NoteTranslateSentence> getTranslateResult() {
        return translateResult;
    }

    /**
     * The read order must match writeToParcel exactly: path, sha1, the two sentence lists, the
     * summary, then the summary translations. Any mismatch shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        filePath = in.readString();
        sha1 = in.readString();
        recognizeResult = in.createTypedArrayList(NoteSentence.CREATOR);
        translateResult = in.createTypedArrayList(NoteTranslateSentence.CREATOR);
        // writeParcelable records the class name, or a null marker, so a missing summary reads
        // back as null. The NoteSummary class loader is passed so the class name can be resolved.
        smartSummary = in.readParcelable(NoteSummary.class.getClassLoader());
        summaryTranslateList = in.createTypedArrayList(NoteTranslateSentence.CREATOR);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRecognizeResult(List<NoteSentence> recognizeResult) {
        this.recognizeResult = recognizeResult;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setSmartSummary(NoteSummary smartSummary) {
        this.smartSummary = smartSummary;
    }

    public void setSummaryTranslateList(List<NoteTranslateSentence> summaryTranslateList) {
        this.summaryTranslateList = summaryTranslateList;
    }

    public void setTranslateResult(List<NoteTranslateSentence> translateResult) {
        this.translateResult = translateResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with readFromParcel.
        dest.writeString(filePath);
        dest.writeString(sha1);
        dest.writeTypedList(recognizeResult);
        dest.writeTypedList(translateResult);
        dest.writeParcelable(smartSummary, flags);
        dest.writeTypedList(summaryTranslateList);
    }

    /**
     * createFromParcel relies on the no-arg constructor and then overwrites every field from the
     * parcel.
     */
    public static final Creator<NoteRecognizeData> CREATOR = new Creator<NoteRecognizeData>() {
        public NoteRecognizeData createFromParcel(Parcel in) {
            NoteRecognizeData result = new NoteRecognizeData();
            result.readFromParcel(in);
            return result;
        }

        public NoteRecognizeData[] newArray(int size) {
            return new NoteRecognizeData[size];
        }
    };
}
