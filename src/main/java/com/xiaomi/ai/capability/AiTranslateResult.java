/*
 * Holds one translation result segment (source and translated text, their languages, speaker,
 * timing and status flags) and moves it across Android Binder as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and CREATOR rebuilds an object by making an empty instance
 * and letting readFromParcel read the same order back. Each boolean travels as one byte.
 */
package com.xiaomi.ai.capability;

import android.os.Parcel;
import android.os.Parcelable;

public class AiTranslateResult implements Parcelable {
    public String dialogId;
    public int segId;
    public String srcStr;   //原文
    public String destStr; //译文
    public String srcLang; //原文语言
    public String destLang;  //译文语言
    public int speakId;
    public String timestamp;  //服务时间戳
    public long beginOffset; //开始时间偏移
    public long endOffset; //结束时间偏移
    public long segTimestamp;  //服务时间戳
    public boolean isFinal;  //最终结果
    public boolean isAsrLast;  //asr最新结果
    public boolean isTranslationLast; //翻译最新结果
    public boolean isSensitiveWordTriggered; //命中敏感词
    public boolean combine;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, because a parcel carries no
     * field names; a single swap shifts every later value. Being public, it can also refill an
     * existing instance.
     */
    public void readFromParcel(Parcel in)
    {
        dialogId = in.readString();
        segId = in.readInt();
        srcStr = in.readString();
        destStr = in.readString();
        srcLang = in.readString();
        destLang = in.readString();
        speakId = in.readInt();
        timestamp = in.readString();
        // segTimestamp comes before beginOffset here, following the write order rather than the
        // order the fields are declared in.
        segTimestamp = in.readLong();
        beginOffset = in.readLong();
        endOffset = in.readLong();
        // Any nonzero byte reads as true, so the 1 written for true comes back as true.
        isFinal = in.readByte() != 0;
        isAsrLast = in.readByte() != 0;
        isTranslationLast = in.readByte() != 0;
        isSensitiveWordTriggered = in.readByte() != 0;
        combine = in.readByte() != 0;
    }

    /**
     * Android uses this to unmarshal instances.
     */
    public static final Creator<AiTranslateResult> CREATOR = new Creator<AiTranslateResult>() {
        public AiTranslateResult createFromParcel(Parcel parcel) {
            AiTranslateResult aiTranslateResult = new AiTranslateResult();
            aiTranslateResult.readFromParcel(parcel);
            return aiTranslateResult;
        }

        // The array slots start out null.
        public AiTranslateResult[] newArray(int size) {
            return new AiTranslateResult[size];
        }
    };

    @Override
    public String toString() {
        return "AiTranslateResult{" +
                "dialogId='" + dialogId + '\'' +
                ", segId=" + segId +
                ", srcStr='" + srcStr + '\'' +
                ", destStr='" + destStr + '\'' +
                ", srcLang='" + srcLang + '\'' +
                ", destLang='" + destLang + '\'' +
                ", speakId=" + speakId +
                ", timestamp='" + timestamp + '\'' +
                ", segTimestamp='" + segTimestamp + '\'' +
                ", beginOffset='" + beginOffset + '\'' +
                ", endOffset='" + endOffset + '\'' +
                ", isFinal=" + isFinal + '\'' +
                ", isAsrLast=" + isAsrLast + '\'' +
                ", isTranslationLast=" + isTranslationLast + '\'' +
                ", isSensitiveWordTriggered=" + isSensitiveWordTriggered + '\'' +
                ", combine=" + combine +
                '}';
    }

    /**
     * flags is not used, so every write produces the same layout.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null string can be written, and readString gives null back in its place.
        out.writeString(dialogId);
        out.writeInt(segId);
        out.writeString(srcStr);
        out.writeString(destStr);
        out.writeString(srcLang);
        out.writeString(destLang);
        out.writeInt(speakId);
        out.writeString(timestamp);
        out.writeLong(segTimestamp);
        out.writeLong(beginOffset);
        out.writeLong(endOffset);
        // Each flag is written as 1 or 0, in the same order readFromParcel reads them.
        out.writeByte((byte)(isFinal ? 1 : 0));
        out.writeByte((byte)(isAsrLast ? 1 : 0));
        out.writeByte((byte)(isTranslationLast ? 1 : 0));
        out.writeByte((byte)(isSensitiveWordTriggered ? 1 : 0));
        out.writeByte((byte)(combine ? 1 : 0));
    }
}
