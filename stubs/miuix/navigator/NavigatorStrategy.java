// Stand-in for miuix.navigator.NavigatorStrategy (MIUI's miuix navigator library): which pane mode a
// NavigatorActivity takes at each window size (compact, regular portrait/landscape, large); passed in its
// init arguments ("miuix:navigatorStrategy") or set on the navigator.
package miuix.navigator;

import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

public class NavigatorStrategy implements Parcelable {
    private static final int REGULAR_MIN_WIDTH_DP = 600;
    private static final int LARGE_MIN_WIDTH_DP = 840;

    private Navigator.Mode mCompactMode = Navigator.Mode.C;
    private Navigator.Mode mRegularPortraitMode = Navigator.Mode.LC;
    private Navigator.Mode mRegularLandscapeMode = Navigator.Mode.LC;
    private Navigator.Mode mLargeMode = Navigator.Mode.NLC;

    public NavigatorStrategy() {
    }

    public NavigatorStrategy setCompactMode(Navigator.Mode mode) {
        mCompactMode = mode;
        return this;
    }

    public NavigatorStrategy setRegularMode(Navigator.Mode portrait, Navigator.Mode landscape) {
        mRegularPortraitMode = portrait;
        mRegularLandscapeMode = landscape;
        return this;
    }

    public NavigatorStrategy setLargeMode(Navigator.Mode mode) {
        mLargeMode = mode;
        return this;
    }

    /** The mode for the window that the configuration describes. */
    public Navigator.Mode getCurrentMode(Configuration configuration) {
        int width = configuration.screenWidthDp;
        if (width < REGULAR_MIN_WIDTH_DP) {
            return mCompactMode;
        }
        if (width < LARGE_MIN_WIDTH_DP) {
            return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? mRegularLandscapeMode : mRegularPortraitMode;
        }
        return mLargeMode;
    }

    public static final Creator<NavigatorStrategy> CREATOR = new Creator<NavigatorStrategy>() {
        @Override
        public NavigatorStrategy createFromParcel(Parcel in) {
            Navigator.Mode[] modes = Navigator.Mode.values();
            return new NavigatorStrategy().setCompactMode(modes[in.readInt()])
                    .setRegularMode(modes[in.readInt()], modes[in.readInt()])
                    .setLargeMode(modes[in.readInt()]);
        }

        @Override
        public NavigatorStrategy[] newArray(int size) {
            return new NavigatorStrategy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCompactMode.ordinal());
        dest.writeInt(mRegularPortraitMode.ordinal());
        dest.writeInt(mRegularLandscapeMode.ordinal());
        dest.writeInt(mLargeMode.ordinal());
    }
}
