// Stand-in for miuix.preference.PreferenceFragment (MIUI's miuix preference library): the settings screen
// base, AndroidX's PreferenceFragmentCompat, which inflates, lists and stores the preferences; miuix's
// extra horizontal padding of the list (on by default) can be switched off.
package miuix.preference;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;

public abstract class PreferenceFragment extends PreferenceFragmentCompat {
    private static final int EXTRA_HORIZONTAL_PADDING_DP = 16;

    private boolean mExtraHorizontalPadding = true;

    public void setExtraHorizontalPaddingEnable(boolean enable) {
        mExtraHorizontalPadding = enable;
        applyExtraHorizontalPadding();
    }

    /** The host activity's miuix action bar, or null when the host is no miuix activity. */
    public ActionBar getActionBar() {
        return getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getAppCompatActionBar() : null;
    }

    /** Lets the action bar collapse and expand with the scrolling of view. */
    public void registerCoordinateScrollView(View view) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.registerCoordinatedScrollView(view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyExtraHorizontalPadding();
    }

    private void applyExtraHorizontalPadding() {
        RecyclerView list = getView() != null ? getListView() : null;
        if (list == null) {
            return;
        }
        int pad = mExtraHorizontalPadding ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                EXTRA_HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics()) : 0;
        list.setPaddingRelative(pad, list.getPaddingTop(), pad, list.getPaddingBottom());
    }
}
