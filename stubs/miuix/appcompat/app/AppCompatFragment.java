// Stand-in for miuix.appcompat.app.AppCompatFragment (MIUI's miuix appcompat library): an AndroidX
// Fragment whose view comes from onInflateView, themed by setThemeRes, with its activity's miuix action
// bar, action modes and immersion menu.
package miuix.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import miuix.responsive.map.ScreenSpec;

public class AppCompatFragment extends androidx.fragment.app.Fragment implements FragmentDelegateOwner {
    private int mThemeRes;
    private Context mThemedContext;
    private final ActionBarDelegate mDelegate = new ActionBarDelegate();
    private PopupMenu mImmersionMenu;
    private boolean mImmersionMenuEnabled;
    private final Rect mContentInset = new Rect();

    public void setThemeRes(int themeRes) {
        mThemeRes = themeRes;
        mThemedContext = null;
    }

    public Context getThemedContext() {
        if (mThemedContext == null) {
            Context base = requireActivity();
            mThemedContext = mThemeRes != 0 ? new ContextThemeWrapper(base, mThemeRes) : base;
        }
        return mThemedContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themed = mThemeRes != 0 ? inflater.cloneInContext(getThemedContext()) : inflater;
        return onInflateView(themed, container, savedInstanceState);
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onUpdateArguments(Bundle args) {
    }

    /** Whether the fragment has an action bar of its own; here every fragment shows its activity's bar. */
    public boolean hasActionBar() {
        return false;
    }

    public ActionBar getActionBar() {
        return getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getAppCompatActionBar() : null;
    }

    @Override
    public ActionBarDelegate getDelegate() {
        return mDelegate;
    }

    public ActionMode startActionMode(ActionMode.Callback callback) {
        View view = getView();
        ActionMode mode = view != null ? view.startActionMode(callback) : requireActivity().startActionMode(callback);
        mDelegate.mActionMode = mode;
        return mode;
    }

    protected boolean isResponsiveEnabled() {
        return false;
    }

    public ScreenSpec getResponsiveState() {
        return getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getResponsiveState()
                : ScreenSpec.from(getResources().getConfiguration());
    }

    public void onResponsiveLayout(Configuration configuration, ScreenSpec screenSpec, boolean changed) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ScreenSpec old = getResponsiveState();
        super.onConfigurationChanged(newConfig);
        ScreenSpec now = ScreenSpec.from(newConfig);
        onResponsiveLayout(newConfig, now, old.type != now.type || old.category != now.category);
    }

    public void onContentInsetChanged(Rect contentInset) {
        mContentInset.set(contentInset);
    }

    public Rect getContentInset() {
        return mContentInset;
    }

    public void setImmersionMenuEnabled(boolean enabled) {
        mImmersionMenuEnabled = enabled;
    }

    public boolean onCreateImmersionMenu(Menu menu) {
        onCreateOptionsMenu(menu, requireActivity().getMenuInflater());
        return menu.size() > 0;
    }

    public boolean onPrepareImmersionMenu(Menu menu) {
        onPrepareOptionsMenu(menu);
        return true;
    }

    /** Shows the fragment's options menu as a popup at the anchor. */
    public void showImmersionMenu(View anchor, ViewGroup parent) {
        PopupMenu popup = new PopupMenu(requireContext(), anchor);
        if (!onCreateImmersionMenu(popup.getMenu()) || !onPrepareImmersionMenu(popup.getMenu())) {
            return;
        }
        popup.setOnMenuItemClickListener(this::onOptionsItemSelected);
        mImmersionMenu = popup;
        popup.show();
    }

    public void dismissImmersionMenu(boolean animate) {
        if (mImmersionMenu != null) {
            mImmersionMenu.dismiss();
            mImmersionMenu = null;
        }
    }
}
