/*
 * Pairs a string value with an integer type code and carries both across a Parcel. The type code
 * is meant to be one of the four constants below. writeToParcel writes the value and then the
 * type, and the Parcel constructor reads them back in that order.
 */
package com.android.noteasr.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 摘要和录音识别等用到的数据模型类
 */
public class NoteStringType implements Parcelable {
    /**
     * 摘要结果
     */
    public static final int SUMMARY_RESULT = 0;
    /**
     * 录音识别结果
     */
    public static final int RECOGNIZE_RESULT = 1;
    /**
     * 录音识别中
     */
    public static final int RECOGNIZING = 2;
    /**
     * 等待阶段
     */
    public static final int WAITING = 3;
    private String value;
    /**
     * Not checked against the constants; any int passes through the constructor, setType and
     * parceling unchanged.
     */
    private int type;

    public NoteStringType(String value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Must read in the same order writeToParcel writes: value first, then type.
     */
    public NoteStringType(Parcel in) {
        value = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeInt(type);
    }

    public static final Creator<NoteStringType> CREATOR = new Creator<NoteStringType>() {
        @Override
        public NoteStringType createFromParcel(Parcel in) {
            return new NoteStringType(in);
        }

        @Override
        public NoteStringType[] newArray(int size) {
            return new NoteStringType[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "NoteStringType{" +
                "value='" + value + '\'' +
                ", type=" + type +
                '}';
    }
}
