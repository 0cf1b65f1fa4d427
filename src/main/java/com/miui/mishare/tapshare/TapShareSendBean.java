/*
 * Immutable payload describing what to send: a preview URI, title and subtitle, a receive action,
 * extend and internal parameter strings, an action, and a list of TapSharePreviewBean entries.
 * Values are gathered in the nested Builder. build creates the bean by writing them to a Parcel
 * and reading them back through CREATOR. The field order in build, the parcel constructor and
 * writeToParcel must therefore match, and the same order carries the bean across processes.
 */
package com.miui.mishare.tapshare;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TapShareSendBean implements Parcelable {

    private final Uri mPreviewUri;
    private final String mTitle;
    private final String mSubTitle;
    private final String mReceiveAction;
    private final String mExtendParam;
    private final String mInternalParam;
    private final String mAction;
    /**
     * Null when the builder never set a list; writeTypedList then writes a null marker, and
     * createTypedArrayList returns null.
     */
    private final List<TapSharePreviewBean> mTapSharePreviewBeanList;

    public Uri getPreviewUri() {
        return mPreviewUri;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getReceiveAction() {
        return mReceiveAction;
    }

    public String getExtendParam() {
        return mExtendParam;
    }

    public String getInternalParam() {
        return mInternalParam;
    }
    public String getAction() {
        return mAction;
    }

    /**
     * For a built bean this is a new list created from the parcel, not the list passed to the
     * builder.
     */
    public List<TapSharePreviewBean> getPreviewInfoList() {
        return mTapSharePreviewBeanList;
    }

    /**
     * Holds values as given. Each setter returns the builder for chaining, and any field left
     * unset stays null in the built bean.
     */
    public static class Builder {
        private Uri mPreviewUri;
        private String mTitle;
        private String mSubTitle;
        private String mReceiveAction;
        private String mExtendParam;
        private String mInternalParam;
        private String mAction;
        private List<TapSharePreviewBean> mTapSharePreviewBeanList;

        /**
         * 设置预览信息
         *
         * @param previewUri 预览图
         * @param title 标题
         * @param subTitle 子标题
         * @return builder
         */
        public Builder setPreviewInfo(Uri previewUri, String title, String subTitle) {
            // Sets the single preview; a list of previews is set separately through
            // setPreviewInfoList.
            mPreviewUri = previewUri;
            mTitle = title;
            mSubTitle = subTitle;
            return this;
        }

        /**
         * 设置接收侧要拉起的action
         *
         * @param receiveAction 接收应用数据需要拉起的 Action
         * @return builder
         */
        public Builder setReceiveAction(String receiveAction) {
            mReceiveAction = receiveAction;
            return this;
        }

        /**
         * 传递给 接收侧 用于实现 业务方自己的功能
         *
         * @param extendParam 扩展参数
         * @return builder
         */
        public Builder setReceiveExtendParam(String extendParam) {
            mExtendParam = extendParam;
            return this;
        }

        /**
         * 设置SDK内部参数
         *
         * @param internalParam 仅用于sdk 内部使用
         * @return builder
         */
        public Builder setInternalParam(String internalParam) {
            mInternalParam = internalParam;
            return this;
        }

        /**
         * 设置预览信息
         *
         * @param previewInfoList 预览信息列表
         * @return builder
         */
        public Builder setPreviewInfoList(List<TapSharePreviewBean> previewInfoList) {
            mTapSharePreviewBeanList = previewInfoList;
            return this;
        }

        public Builder setAction(String action) {
            mAction = action;
            return this;
        }
        /**
         * 构建数据对象
         *
         * @return 数据对象
         */
        public TapShareSendBean build() {
            // The round trip through a Parcel lets the built bean be made only by the parcel
            // constructor, so its final fields are set in one place, and the preview entries come
            // back as new objects.
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeParcelable(mPreviewUri, 0); // 写入 Parcelable 对象
                parcel.writeString(mTitle);
                parcel.writeString(mSubTitle);
                parcel.writeString(mReceiveAction);
                parcel.writeString(mExtendParam);
                parcel.writeString(mInternalParam);
                // Written before mAction, the same position in which the parcel constructor reads
                // the list.
                parcel.writeTypedList(mTapSharePreviewBeanList);
                parcel.writeString(mAction);
                // Rewinds to the start so that createFromParcel reads from the first field
                // written.
                parcel.setDataPosition(0);
                return TapShareSendBean.CREATOR.createFromParcel(parcel);
            } finally {
                // Recycled in finally, so the pooled Parcel is returned even if reading throws;
                // the returned bean holds no reference to it.
                parcel.recycle();
            }
        }
    }

    @Override
    public String toString() {
        // Preview entries print with Object's default toString, since TapSharePreviewBean does not
        // override it.
        return "TapShareSendBean{" +
            "mPreviewUri='" + mPreviewUri + '\'' +
            ", mTitle='" + mTitle + '\'' +
            ", mSubTitle='" + mSubTitle + '\'' +
            ", mReceiveAction='" + mReceiveAction + '\'' +
            ", mExtendParam='" + mExtendParam + '\'' +
            ", mInternalParam='" + mInternalParam + '\'' +
            ", mAction='" + mAction + '\'' +
            ", mPreviewInfoList='" + mTapSharePreviewBeanList + '\'' +
            '}';
    }

    /**
     * Order matches writeToParcel and Builder.build: mAction comes last, after the preview list.
     */
    protected TapShareSendBean(Parcel in) {
        mPreviewUri = in.readParcelable(Uri.class.getClassLoader());
        mTitle = in.readString();
        mSubTitle = in.readString();
        mReceiveAction = in.readString();
        mExtendParam = in.readString();
        mInternalParam = in.readString();
        mTapSharePreviewBeanList = in.createTypedArrayList(TapSharePreviewBean.CREATOR);
        mAction = in.readString();
    }

    public static final Creator<TapShareSendBean> CREATOR = new Creator<TapShareSendBean>() {
        @Override
        public TapShareSendBean createFromParcel(Parcel in) {
            return new TapShareSendBean(in);
        }

        @Override
        public TapShareSendBean[] newArray(int size) {
            return new TapShareSendBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags go to the nested URI; writeTypedList writes each preview through its own
        // writeToParcel.
        dest.writeParcelable(mPreviewUri, flags);
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeString(mReceiveAction);
        dest.writeString(mExtendParam);
        dest.writeString(mInternalParam);
        dest.writeTypedList(mTapSharePreviewBeanList);
        dest.writeString(mAction);
    }
}
