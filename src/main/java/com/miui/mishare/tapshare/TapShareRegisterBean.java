/*
 * Registration options passed to MiShare: a list of supported platform codes and an int flag for
 * the basic channel, carried across processes as a Parcelable.
 */
package com.miui.mishare.tapshare;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 碰一碰互传注册参数封装
 */
public class TapShareRegisterBean implements Parcelable {
    private List<Integer> mSupportSharedPlatforms;
    /**
     * Defaults to 0. getUseBasicChannel reports true only when it is exactly 1, and the only
     * setter is private.
     */
    private int mUseBasicChannel = 0;

    public TapShareRegisterBean() {
        mSupportSharedPlatforms = new ArrayList<>();
    }

    public List<Integer> getSupportSharedPlatforms() {
        return mSupportSharedPlatforms;
    }

    /**
     * 支持分享的平台集合
     * @param supportSharedPlatforms 平台集合
     */
    public void setSupportSharedPlatforms(List<Integer> supportSharedPlatforms) {
        // Stores the caller's list as given, so later changes to that list show in this bean.
        mSupportSharedPlatforms = supportSharedPlatforms;
    }

    public boolean getUseBasicChannel() {
        return mUseBasicChannel == 1;
    }

    /**
     * 外部接入方无法使用基础通道
     * @param useBasicChannel 是否使用基础通道
     */
    private void setUseBasicChannel(int useBasicChannel) {
        mUseBasicChannel = useBasicChannel;
    }

    protected TapShareRegisterBean(Parcel in) {
        // Builds a new list and fills it from the parcel, reading the list before the int to match
        // writeToParcel.
        mSupportSharedPlatforms = new ArrayList<>();
        in.readList(mSupportSharedPlatforms, Integer.class.getClassLoader());
        mUseBasicChannel = in.readInt();
    }

    public static final Creator<TapShareRegisterBean> CREATOR = new Creator<TapShareRegisterBean>() {
        @Override
        public TapShareRegisterBean createFromParcel(Parcel in) {
            return new TapShareRegisterBean(in);
        }

        @Override
        public TapShareRegisterBean[] newArray(int size) {
            return new TapShareRegisterBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element's type; readList with the Integer class loader restores them
        // as Integers.
        dest.writeList(mSupportSharedPlatforms);
        dest.writeInt(mUseBasicChannel);
    }
}
