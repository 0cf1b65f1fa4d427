/*
 * Holds one recognized sentence as six nullable strings (speaker, timeLine, lyric, recordSha1,
 * language, content) and carries it across processes as a Parcelable. writeToParcel and CREATOR
 * move the six fields in one fixed order, so the two must always change together.
 */
package com.android.soundrecorder.ai.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AISentence implements Parcelable {

    private String speaker;
    private String timeLine;
    private String lyric;
    private String recordSha1;
    private String language;
    private String content;

    public String getSpeaker() {
        return speaker;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public String getLyric() {
        return lyric;
    }

    public String getRecordSha1() {
        return recordSha1;
    }

    public String getLanguage() {
        return language;
    }

    public String getContent() {
        return content;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setRecordSha1(String recordSha1) {
        this.recordSha1 = recordSha1;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout: createFromParcel reads the same six
        // strings back in this sequence. Adding, removing or reordering a field on only one side
        // shifts every later value into the wrong field.
        dest.writeString(speaker);
        dest.writeString(timeLine);
        dest.writeString(lyric);
        dest.writeString(recordSha1);
        dest.writeString(language);
        dest.writeString(content);
    }

    public static final Creator<AISentence> CREATOR = new Creator<AISentence>() {
        @Override
        public AISentence createFromParcel(Parcel source) {
            // Fields are assigned directly rather than through the setters, and a null written by
            // writeString comes back as null.
            AISentence aiSentence = new AISentence();
            aiSentence.speaker = source.readString();
            aiSentence.timeLine = source.readString();
            aiSentence.lyric = source.readString();
            aiSentence.recordSha1 = source.readString();
            aiSentence.language = source.readString();
            aiSentence.content = source.readString();
            return aiSentence;
        }

        @Override
        public AISentence[] newArray(int size) {
            return new AISentence[size];
        }
    };
}
