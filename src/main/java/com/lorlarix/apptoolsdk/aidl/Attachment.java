/*
 * Wraps one optional file descriptor so that content crosses processes as a descriptor in the
 * parcel, with a presence flag written ahead of it.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * 随消息或结果跨进程传递的附件：大内容以文件描述符传递。
 */
public class Attachment implements Parcelable {
    public ParcelFileDescriptor fd;

    public Attachment(ParcelFileDescriptor fd) {
        this.fd = fd;
    }

    protected Attachment(Parcel in) {
        // A leading int of 0 means there is no descriptor, mirroring the flag that writeToParcel
        // puts first.
        fd = in.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(in) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (fd != null) {
            dest.writeInt(1);
            fd.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        // Reporting the descriptor flag tells the system that this parcel carries a file
        // descriptor.
        return fd != null ? CONTENTS_FILE_DESCRIPTOR : 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
