// Stand-in for miuix.appcompat.app.AppCompatActivity (MIUI's miuix appcompat library): a FragmentActivity
// with miuix's action bar (over the window's platform action bar), edit action modes (on the window's own
// mode bar where it has no action bar), the immersion (overflow) menu and responsive-layout callbacks.
package miuix.appcompat.app;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import miuix.appcompat.internal.app.widget.ActionBarImpl;
import miuix.responsive.map.ScreenSpec;

public class AppCompatActivity extends FragmentActivity {
    private ActionBarImpl mActionBar;
    private final ActionBarDelegate mDelegate = new ActionBarDelegate();
    private ScreenSpec mScreenSpec;
    private PopupMenu mImmersionMenu;
    private boolean mImmersionMenuEnabled;
    private boolean mExtraHorizontalPaddingEnable;
    private boolean mExtraPaddingApplyToContent;
    private final Rect mContentInset = new Rect();
    private EditActionModeImpl mModeForDecor;
    private boolean mStartingOnDecor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenSpec = ScreenSpec.from(getResources().getConfiguration());
    }

    public ActionBar getAppCompatActionBar() {
        if (mActionBar == null && getActionBar() != null) {
            mActionBar = new ActionBarImpl(this, getActionBar());
        }
        return mActionBar;
    }

    public ActionBarDelegate getDelegate() {
        return mDelegate;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        if (type != ActionMode.TYPE_PRIMARY) {
            return super.onWindowStartingActionMode(callback, type);
        }
        if (mStartingOnDecor) {
            return null;
        }
        EditActionModeImpl mode = new SearchActionModeImpl(this, callback);
        ActionMode inner = super.onWindowStartingActionMode(mode.getWrappedCallback(), type);
        if (inner == null && getActionBar() == null) {
            // No action bar carries it: the window's own mode bar does. The window ends the mode it has before it
            // takes a new one, so the mode starts on that bar only once the window has taken it.
            mModeForDecor = mode;
            return mode;
        }
        return inner == null ? null : mode;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        if (mode == mModeForDecor) {
            mModeForDecor = null;
            mStartingOnDecor = true;
            try {
                getWindow().getDecorView().startActionMode(((EditActionModeImpl) mode).getWrappedCallback());
            } finally {
                mStartingOnDecor = false;
            }
        }
        mDelegate.mActionMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        if (mDelegate.mActionMode == mode) {
            mDelegate.mActionMode = null;
        }
    }

    public boolean isInFloatingWindowMode() {
        return false;
    }

    /** MIUI's floating windows are not available here, so the activity stays full-window. */
    public void setFloatingWindowMode(boolean floating) {
    }

    /** Told of floating-window changes; the activity never floats here, so it is never called. */
    public interface OnFloatingWindowCallback {
    }

    public void setOnFloatingWindowCallback(OnFloatingWindowCallback callback) {
    }

    public void setFloatingWindowBorderEnable(boolean enable) {
    }

    public void setExtraHorizontalPaddingEnable(boolean enable) {
        mExtraHorizontalPaddingEnable = enable;
    }

    public boolean isExtraHorizontalPaddingEnable() {
        return mExtraHorizontalPaddingEnable;
    }

    public void setExtraPaddingApplyToContentEnable(boolean enable) {
        mExtraPaddingApplyToContent = enable;
    }

    public void setCorrectNestedScrollMotionEventEnabled(boolean enabled) {
    }

    protected boolean isResponsiveEnabled() {
        return false;
    }

    public ScreenSpec getResponsiveState() {
        if (mScreenSpec == null) {
            mScreenSpec = ScreenSpec.from(getResources().getConfiguration());
        }
        return mScreenSpec;
    }

    public void onResponsiveLayout(Configuration configuration, ScreenSpec screenSpec, boolean changed) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenSpec old = getResponsiveState();
        mScreenSpec = ScreenSpec.from(newConfig);
        onResponsiveLayout(newConfig, mScreenSpec, old.type != mScreenSpec.type || old.category != mScreenSpec.category);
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
        return onCreateOptionsMenu(menu);
    }

    public boolean onPrepareImmersionMenu(Menu menu) {
        return onPrepareOptionsMenu(menu);
    }

    /** Shows the options menu as a popup at the anchor. */
    public void showImmersionMenu(View anchor, ViewGroup parent) {
        PopupMenu popup = new PopupMenu(this, anchor);
        if (!onCreateImmersionMenu(popup.getMenu()) || !onPrepareImmersionMenu(popup.getMenu())) {
            return;
        }
        popup.setOnMenuItemClickListener(this::onOptionsItemSelected);
        mImmersionMenu = popup;
        popup.show();
    }

    public void showImmersionMenu() {
        showImmersionMenu(getWindow().getDecorView(), null);
    }

    public void dismissImmersionMenu(boolean animate) {
        if (mImmersionMenu != null) {
            mImmersionMenu.dismiss();
            mImmersionMenu = null;
        }
    }

    private int mTranslucentStatus;

    /** Stores the status bar mode the activity asks for; the caller applies it to the window. */
    public void setTranslucentStatus(int translucentStatus) {
        mTranslucentStatus = translucentStatus;
    }

    public int getTranslucentStatus() {
        return mTranslucentStatus;
    }

    private padding.ExtraPaddingPolicy mExtraPaddingPolicy;

    /** Keeps the column policy; miuix's responsive column engine is not rebuilt, so it adds no padding. */
    public void setExtraPaddingPolicy(padding.ExtraPaddingPolicy policy) {
        mExtraPaddingPolicy = policy;
    }

    public int getExtraHorizontalPadding() {
        return 0;
    }

    public void onExtraPaddingChanged(int padding) {
    }

    /** miuix ties the action bar's collapse to this view's scroll; the platform action bar here stays as it is. */
    public void registerCoordinateScrollView(View view) {
    }

    public void unregisterCoordinateScrollView(View view) {
    }
}
