// Stand-in for the Xiaomi trust service's AES key bag (served by no registry): the key and its settings that
// IMiUnifiedEncryptService parcels between MiUnifiedEncrypt and the service.
package com.xiaomi.trustservice.unifiedencryptservice;

import android.os.Parcel;
import android.os.Parcelable;

public class AesKeyBag implements Parcelable {
    public String alias;
    public int purposes;
    public String paddings;
    public String blockModes;
    public int securityLevel;
    public int operationLevel;
    public int keyLength;
    public byte[] key;

    public AesKeyBag() {
    }

    protected AesKeyBag(Parcel in) {
        alias = in.readString();
        purposes = in.readInt();
        paddings = in.readString();
        blockModes = in.readString();
        securityLevel = in.readInt();
        operationLevel = in.readInt();
        keyLength = in.readInt();
        key = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alias);
        dest.writeInt(purposes);
        dest.writeString(paddings);
        dest.writeString(blockModes);
        dest.writeInt(securityLevel);
        dest.writeInt(operationLevel);
        dest.writeInt(keyLength);
        dest.writeByteArray(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AesKeyBag> CREATOR = new Creator<AesKeyBag>() {
        @Override
        public AesKeyBag createFromParcel(Parcel in) {
            return new AesKeyBag(in);
        }

        @Override
        public AesKeyBag[] newArray(int size) {
            return new AesKeyBag[size];
        }
    };
}
