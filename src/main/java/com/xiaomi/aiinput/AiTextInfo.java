/*
 * Parcelable snapshot of a text field: its text, whether a selection exists, the cursor index, a
 * package name and a context name. writeToParcel, the Parcel constructor and readFromParcel all
 * handle the five fields in one fixed order, which must stay identical across them. readFromParcel
 * overwrites an existing instance, which lets the AIInputResultListener proxy refresh the caller's
 * object from a reply.
 */
package com.xiaomi.aiinput;

public class AiTextInfo implements android.os.Parcelable {


    String mText;
    boolean mHasSelection;
    int mCursorIndex;
    String mPkgName;
    String mContextName;

    /**
     * cursorLoc is stored as the cursor index.
     */
    public AiTextInfo(String text, boolean hasSelection, int cursorLoc, String pkgName,String contextName) {
        this.mText = text;
        this.mHasSelection = hasSelection;
        this.mCursorIndex = cursorLoc;
        this.mPkgName = pkgName;
        this.mContextName = contextName;
    }

    protected AiTextInfo(android.os.Parcel in) {
        mText = in.readString();
        // Parcel.readBoolean and writeBoolean exist only from API level 29.
        mHasSelection = in.readBoolean();
        mCursorIndex = in.readInt();
        mPkgName = in.readString();
        mContextName = in.readString();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeBoolean(mHasSelection);
        dest.writeInt(mCursorIndex);
        dest.writeString(mPkgName);
        dest.writeString(mContextName);
    }

    /**
     * Refills this instance in the same field order as the constructor instead of creating a new
     * one.
     */
    public void readFromParcel(android.os.Parcel source) {
        mText = source.readString();
        mHasSelection = source.readBoolean();
        mCursorIndex = source.readInt();
        mPkgName = source.readString();
        mContextName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AiTextInfo> CREATOR = new Creator<AiTextInfo>() {
        @Override
        public AiTextInfo createFromParcel(android.os.Parcel in) {
            return new AiTextInfo(in);
        }

        @Override
        public AiTextInfo[] newArray(int size) {
            return new AiTextInfo[size];
        }
    };

    public String getText() {
        return mText;
    }

    public boolean hasSelection() {
        return mHasSelection;
    }

    public int getCursorIndex() {
        return mCursorIndex;
    }

    public String getPackageName() {
        return mPkgName;
    }

    public String getContextName() {
        return mContextName;
    }

    @Override
    public String toString() {
        return "AiTextInfo{" +
                "text=" + mText +
                ", selected=" + mHasSelection +
                ", cursorIndex=" + mCursorIndex +
                ", pkg=" + mPkgName +
                ", context=" + mContextName +
                "}";
    }
}
