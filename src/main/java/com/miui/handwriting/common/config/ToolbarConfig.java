/*
 * Parcelable wrapper for one int, showShare, written by writeToParcel and read back by the Parcel
 * constructor. Any added field must be written and read in the same order.
 */
package com.miui.handwriting.common.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ToolbarConfig implements Parcelable {

    /**
     * The only constructor reads from a Parcel, so instances come from CREATOR or from a subclass.
     */
    protected ToolbarConfig(Parcel in) {
        showShare = in.readInt();
    }

    public static final Creator<ToolbarConfig> CREATOR = new Creator<ToolbarConfig>() {
        @Override
        public ToolbarConfig createFromParcel(Parcel in) {
            return new ToolbarConfig(in);
        }

        @Override
        public ToolbarConfig[] newArray(int size) {
            return new ToolbarConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(showShare);
    }

    private int showShare;

    public int getShowShare() {
        return showShare;
    }

    public void setShowShare(int showShare) {
        this.showShare = showShare;
    }
}
