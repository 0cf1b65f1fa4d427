/*
 * Immutable preview entry holding a URI, a title and a subtitle, carried in TapShareSendBean's
 * preview list and passed across processes as a Parcelable.
 */
package com.miui.mishare.tapshare;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预览信息
 */
public class TapSharePreviewBean implements Parcelable {
    /**
     * 文件uri
     */
    private final Uri mPreviewUri;
    /**
     * 文件标题
     */
    private final String mTitle;
    /**
     * 文件子标题
     */
    private final String mSubTitle;

    /**
     * 初始化预览信息
     * @param uri 文件uri
     * @param title 文件标题
     * @param subTitle 文件子标题
     */
    public TapSharePreviewBean(Uri uri, String title, String subTitle) {
        mPreviewUri = uri;
        mTitle = title;
        mSubTitle = subTitle;
    }

    /**
     * 获取uri
     * @return 文件uri
     */
    public Uri getUri() {
        return mPreviewUri;
    }

    /**
     * 获取标题
     * @return 文件标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 获取子标题
     * @return 文件子标题
     */
    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Reads in the order writeToParcel writes (URI, title, subtitle); changing one order without
     * the other misreads the data.
     */
    protected TapSharePreviewBean(Parcel in) {
        mPreviewUri = in.readParcelable(Uri.class.getClassLoader());
        mTitle = in.readString();
        mSubTitle = in.readString();
    }

    /**
     * Used by createTypedArrayList in TapShareSendBean to rebuild each entry of the preview list.
     */
    public static final Creator<TapSharePreviewBean> CREATOR = new Creator<TapSharePreviewBean>() {
        @Override
        public TapSharePreviewBean createFromParcel(Parcel in) {
            return new TapSharePreviewBean(in);
        }

        @Override
        public TapSharePreviewBean[] newArray(int size) {
            return new TapSharePreviewBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The URI is written as a nested Parcelable, so a null URI is allowed and reads back as
        // null.
        dest.writeParcelable(mPreviewUri, flags);
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
    }
}
