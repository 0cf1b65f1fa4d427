// Stand-in for the Xiaomi AI capability SDK's OCR result types, which the vision plugin sends over Binder. Only
// the AI core service fills them; nothing here reads their content.
package com.xiaomi.aicr.vision.ocr;

import android.os.Parcel;
import android.os.Parcelable;

public final class OCRRes {
    private OCRRes() {
    }

    public static class Location implements Parcelable {
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel in) {
                return new Location();
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };
    }

    public static class OCRResult implements Parcelable {
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OCRResult> CREATOR = new Creator<OCRResult>() {
            @Override
            public OCRResult createFromParcel(Parcel in) {
                return new OCRResult();
            }

            @Override
            public OCRResult[] newArray(int size) {
                return new OCRResult[size];
            }
        };
    }
}
