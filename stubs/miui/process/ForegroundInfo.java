// Stand-in for miui.process.ForegroundInfo (MIUI's framework): which app holds the foreground window.
package miui.process;

import android.os.Parcel;
import android.os.Parcelable;

public class ForegroundInfo implements Parcelable {
    public String mForegroundPackageName;
    public int mForegroundUid;
    public int mForegroundPid;
    public String mLastForegroundPackageName;
    public int mLastForegroundUid;
    public int mLastForegroundPid;
    /** The app in front among those of a multi-window (split or free-form) screen. */
    public String mMultiWindowForegroundPackageName;

    public ForegroundInfo() {
    }

    protected ForegroundInfo(Parcel in) {
        mForegroundPackageName = in.readString();
        mForegroundUid = in.readInt();
        mForegroundPid = in.readInt();
        mLastForegroundPackageName = in.readString();
        mLastForegroundUid = in.readInt();
        mLastForegroundPid = in.readInt();
        mMultiWindowForegroundPackageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mForegroundPackageName);
        dest.writeInt(mForegroundUid);
        dest.writeInt(mForegroundPid);
        dest.writeString(mLastForegroundPackageName);
        dest.writeInt(mLastForegroundUid);
        dest.writeInt(mLastForegroundPid);
        dest.writeString(mMultiWindowForegroundPackageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForegroundInfo> CREATOR = new Creator<ForegroundInfo>() {
        @Override
        public ForegroundInfo createFromParcel(Parcel in) {
            return new ForegroundInfo(in);
        }

        @Override
        public ForegroundInfo[] newArray(int size) {
            return new ForegroundInfo[size];
        }
    };
}
