// Stand-in for miuix.navigator.NavigatorImpl (MIUI's miuix navigator library): the base navigator of a
// NavigatorActivity. It lays out the content pane (R.id.content_decor) and the secondary content pane
// (R.id.secondary_content_decor) side by side when the window is wide (the secondary content alone while
// the content is closed), one over the other (mode C) when it is narrow, with the navigation pane
// (R.id.navigation_decor: the categories' rows) beside the content in the modes that have one (NC, NLC),
// runs NavigatorInfo navigation, and tells the listeners of mode and pane changes (its fragment listeners
// the content's visibility: 0 hidden, 2 shown).
package miuix.navigator;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import miuix.navigator.navigatorinfo.NavigatorInfo;

public class NavigatorImpl extends Navigator {
    final FragmentActivity mActivity;
    final List<NavigatorStateListener> mStateListeners = new ArrayList<>();
    final List<NavigatorFragmentListener> mFragmentListeners = new ArrayList<>();
    final List<Label> mLabels = new ArrayList<>();
    final List<Category> mCategories = new ArrayList<>();
    /** The rows of the navigation pane: each category's title, then its adapter's rows. */
    final ConcatAdapter mNavigationAdapter = new ConcatAdapter();
    boolean mHideSecondaryContentInNlc;
    final Menu mBottomTabMenu;
    private final Pane mContent = new Pane(TAG_CONTENT, R.id.content_decor);
    private final Pane mSecondaryContent = new Pane(TAG_SECONDARY_CONTENT, R.id.secondary_content_decor);
    private NavigatorStrategy mStrategy = new NavigatorStrategy();
    private NavigatorInfo mCurrentInfo;
    private Mode mMode;
    private boolean mContentOpen;
    private float mContentWidthRatio = 0.5f;
    private final OnBackPressedCallback mBackCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            FragmentManager fm = mSecondaryContent.getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else if (mContentOpen && mMode == Mode.C) {
                setContentOpen(false);
            }
            updateOnBackPressedCallbackEnabled();
        }
    };

    public NavigatorImpl(FragmentActivity activity) {
        mActivity = activity;
        mBottomTabMenu = new MenuBuilder(activity);
        mMode = mStrategy.getCurrentMode(activity.getResources().getConfiguration());
        mContentOpen = mMode != Mode.C;
        activity.getOnBackPressedDispatcher().addCallback(activity, mBackCallback);
        activity.getSupportFragmentManager().addOnBackStackChangedListener(this::updateOnBackPressedCallbackEnabled);
        ((RecyclerView) activity.findViewById(R.id.navigation_decor)).setAdapter(mNavigationAdapter);
    }

    @Override
    public NavigatorImpl getBaseNavigator() {
        return this;
    }

    @Override
    public String getTag() {
        return "miuix.navigator";
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    @Override
    public int getViewId() {
        return View.NO_ID;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Navigator getByTag(String tag) {
        if (TAG_CONTENT.equals(tag)) {
            return mContent;
        }
        if (TAG_SECONDARY_CONTENT.equals(tag)) {
            return mSecondaryContent;
        }
        return null;
    }

    /** Runs the info against the navigator the request came from; it becomes the current info when it navigated. */
    public void navigate(NavigatorInfo info, Navigator from) {
        if (info != null && info.onNavigate(from)) {
            mCurrentInfo = info;
        }
        updateOnBackPressedCallbackEnabled();
    }

    @Override
    public NavigatorInfo getCurrentInfo() {
        return mCurrentInfo;
    }

    @Override
    public Mode getNavigationMode() {
        return mMode;
    }

    @Override
    public NavigatorStrategy getStrategy() {
        return mStrategy;
    }

    @Override
    public void setStrategy(NavigatorStrategy strategy) {
        mStrategy = strategy != null ? strategy : new NavigatorStrategy();
        onConfigurationChanged(mActivity.getResources().getConfiguration());
    }

    @Override
    public boolean isContentOpen() {
        return mContentOpen;
    }

    void setContentOpen(boolean open) {
        if (mContentOpen != open) {
            mContentOpen = open;
            applyLayout();
            for (NavigatorStateListener listener : new ArrayList<>(mStateListeners)) {
                if (open) {
                    listener.onContentOpened();
                } else {
                    listener.onContentClosed();
                }
            }
            for (NavigatorFragmentListener listener : new ArrayList<>(mFragmentListeners)) {
                listener.onContentVisibilityChanged(getContentVisibility());
            }
        }
        updateOnBackPressedCallbackEnabled();
    }

    @Override
    public int getContentVisibility() {
        return (mMode != Mode.C) == mContentOpen ? 2 : 0;
    }

    @Override
    public void setContentWidthRatio(float ratio) {
        mContentWidthRatio = ratio;
        applyLayout();
    }

    public void onConfigurationChanged(Configuration configuration) {
        Mode old = mMode;
        mMode = mStrategy.getCurrentMode(configuration);
        if ((old == Mode.C) != (mMode == Mode.C)) {
            mContentOpen = mMode != Mode.C;
        }
        applyLayout();
        if (old != mMode) {
            for (NavigatorFragmentListener listener : new ArrayList<>(mFragmentListeners)) {
                listener.onNavigatorModeChanged(old, mMode);
            }
            for (NavigatorStateListener listener : new ArrayList<>(mStateListeners)) {
                listener.onNavigatorModeChanged(old, mMode);
            }
        }
    }

    /** Back goes to the secondary content's own back stack, then closes it in compact mode. */
    public void updateOnBackPressedCallbackEnabled() {
        mBackCallback.setEnabled(mSecondaryContent.getFragmentManager().getBackStackEntryCount() > 0
                && mSecondaryContent.hasFragment() || mContentOpen && mMode == Mode.C);
    }

    /** Sizes the panes for the mode: side by side while the content is open (with the navigation in NC and NLC), else the secondary content alone; in compact mode the content alone until it is opened, then the secondary content alone. */
    public void applyLayout() {
        View content = mActivity.findViewById(R.id.content_decor);
        View secondary = mActivity.findViewById(R.id.secondary_content_decor);
        if (content == null || secondary == null) {
            return;
        }
        boolean split = mMode != Mode.C;
        boolean showSecondary = split ? !(mHideSecondaryContentInNlc && mMode == Mode.NLC) : mContentOpen;
        content.setVisibility(split == mContentOpen ? View.VISIBLE : View.GONE);
        boolean showNavigation = split && mContentOpen && (mMode == Mode.NC || mMode == Mode.NLC);
        mActivity.findViewById(R.id.navigation_decor).setVisibility(showNavigation ? View.VISIBLE : View.GONE);
        secondary.setVisibility(showSecondary ? View.VISIBLE : View.GONE);
        setWeight(content, split ? 1f - mContentWidthRatio : 1f);
        setWeight(secondary, split ? mContentWidthRatio : 1f);
    }

    private static void setWeight(View view, float weight) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp.weight != weight) {
            lp.weight = weight;
            view.setLayoutParams(lp);
        }
    }

    /** The navigator of one pane: its tag, its container view and the activity's fragment manager. */
    private class Pane extends Navigator {
        private final String mTag;
        private final int mViewId;

        Pane(String tag, int viewId) {
            mTag = tag;
            mViewId = viewId;
        }

        boolean hasFragment() {
            Fragment fragment = getFragmentManager().findFragmentByTag(mTag);
            return fragment != null;
        }

        @Override
        public NavigatorImpl getBaseNavigator() {
            return NavigatorImpl.this;
        }

        @Override
        public String getTag() {
            return mTag;
        }

        @Override
        public FragmentManager getFragmentManager() {
            return mActivity.getSupportFragmentManager();
        }

        @Override
        public int getViewId() {
            return mViewId;
        }
    }
}
