// Stand-in for miuix.appcompat.internal.app.widget.ActionBarImpl (MIUI's miuix appcompat library): the
// miuix ActionBar of an activity, handing each call on to the window's platform android.app.ActionBar;
// start and end views sit at the two ends of its custom-view slot, the title between them; while it holds
// tabs, hide() hides only that slot, so the tabs stay, and a new custom view shows it again.
package miuix.appcompat.internal.app.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.ActionBar;

@SuppressWarnings("deprecation")
public class ActionBarImpl extends ActionBar {
    private final Activity mActivity;
    private final android.app.ActionBar mBar;
    private final ActionBarContainer mContainer;
    private View mCustomView;
    private View mStartView;
    private View mEndView;
    private final TextView mTitleView;
    private int mExpandState = STATE_EXPAND;
    private boolean mResizable = true;
    private final List<TabImpl> mTabs = new ArrayList<>();
    private final List<View> mScrollViews = new ArrayList<>();

    public ActionBarImpl(Activity activity, android.app.ActionBar bar) {
        mActivity = activity;
        mBar = bar;
        mContainer = new ActionBarContainer(bar.getThemedContext());
        bar.setCustomView(mContainer, new android.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleView = new TextView(bar.getThemedContext());
        mTitleView.setTextAppearance(android.R.style.TextAppearance_Material_Widget_ActionBar_Title);
        mTitleView.setSingleLine();
        mTitleView.setVisibility(View.GONE);
        mContainer.addView(mTitleView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public android.app.ActionBar getPlatformActionBar() {
        return mBar;
    }

    public ActionBarContainer getActionBarContainer() {
        return mContainer;
    }

    private void place(View old, View view, int gravity) {
        if (old != null) {
            mContainer.removeView(old);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            mContainer.addView(view, flp);
            mBar.setDisplayShowCustomEnabled(true);
            if ((mBar.getDisplayOptions() & DISPLAY_SHOW_TITLE) != 0) {
                // The platform bar gives its title only the width its custom slot leaves: the title moves
                // into the slot, between the start and end views (the activity's title until the bar has one).
                mTitleView.setText(TextUtils.isEmpty(mBar.getTitle()) ? mActivity.getTitle() : mBar.getTitle());
                mTitleView.setVisibility(View.VISIBLE);
                mBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    public void setStartView(View view) {
        place(mStartView, view, Gravity.START | Gravity.CENTER_VERTICAL);
        mStartView = view;
    }

    @Override
    public View getStartView() {
        return mStartView;
    }

    @Override
    public void setEndView(View view) {
        place(mEndView, view, Gravity.END | Gravity.CENTER_VERTICAL);
        mEndView = view;
    }

    @Override
    public View getEndView() {
        return mEndView;
    }

    /**
     * Only stores the state, so in this stub the bar neither expands nor collapses, unlike the
     * miuix bar, which switches between its expanded and collapsed forms.
     */
    @Override
    public void setExpandState(int state) {
        mExpandState = state;
    }

    @Override
    public int getExpandState() {
        return mExpandState;
    }

    /**
     * Only stored: in this stub nothing reads it, so the bar cannot move between expanded and
     * collapsed whatever the value, unlike the miuix bar.
     */
    @Override
    public void setResizable(boolean resizable) {
        mResizable = resizable;
    }

    @Override
    public boolean isResizable() {
        return mResizable;
    }

    /**
     * Registered views are only kept in a list that nothing in this stub reads, so scrolling them
     * does not collapse or expand the bar as it does in miuix.
     */
    @Override
    public void registerCoordinatedScrollView(View view) {
        mScrollViews.add(view);
    }

    @Override
    public void unregisterCoordinatedScrollView(View view) {
        mScrollViews.remove(view);
    }

    @Override
    public void setCustomView(View view) {
        setCustomView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setCustomView(View view, LayoutParams layoutParams) {
        if (mCustomView != null) {
            mContainer.removeView(mCustomView);
        }
        mCustomView = view;
        if (view != null) {
            mContainer.setVisibility(View.VISIBLE);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContainer.addView(view, 0, new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height,
                    layoutParams.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER_VERTICAL | Gravity.START : layoutParams.gravity));
        }
    }

    @Override
    public void setCustomView(int resId) {
        setCustomView(LayoutInflater.from(getThemedContext()).inflate(resId, mContainer, false));
    }

    @Override
    public android.content.Context getThemedContext() {
        return mBar.getThemedContext();
    }

    @Override
    public void setIcon(int resId) {
        mBar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        mBar.setIcon(icon);
    }

    @Override
    public void setLogo(int resId) {
        mBar.setLogo(resId);
    }

    @Override
    public void setLogo(Drawable logo) {
        mBar.setLogo(logo);
    }

    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
        mBar.setListNavigationCallbacks(adapter, callback == null ? null : callback::onNavigationItemSelected);
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        if (getNavigationMode() == NAVIGATION_MODE_TABS) {
            selectTab(getTabAt(position));
        } else {
            mBar.setSelectedNavigationItem(position);
        }
    }

    @Override
    public int getSelectedNavigationIndex() {
        return mBar.getSelectedNavigationIndex();
    }

    @Override
    public int getNavigationItemCount() {
        return mBar.getNavigationItemCount();
    }

    @Override
    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        mBar.setTitle(resId);
        mTitleView.setText(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        mBar.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        mBar.setSubtitle(resId);
    }

    @Override
    public void setDisplayOptions(int options) {
        mBar.setDisplayOptions(options);
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        mBar.setDisplayOptions(options, mask);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        mBar.setDisplayUseLogoEnabled(useLogo);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        mBar.setDisplayShowHomeEnabled(showHome);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (mStartView != null || mEndView != null) {
            mTitleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            return;
        }
        mBar.setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        mBar.setDisplayShowCustomEnabled(showCustom || mStartView != null || mEndView != null);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        mBar.setBackgroundDrawable(d);
    }

    @Override
    public View getCustomView() {
        return mCustomView;
    }

    @Override
    public CharSequence getTitle() {
        return mTitleView.getVisibility() == View.VISIBLE ? mTitleView.getText() : mBar.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return mBar.getSubtitle();
    }

    @Override
    public int getNavigationMode() {
        return mBar.getNavigationMode();
    }

    @Override
    public void setNavigationMode(int mode) {
        mBar.setNavigationMode(mode);
    }

    @Override
    public int getDisplayOptions() {
        return mBar.getDisplayOptions();
    }

    @Override
    public Tab newTab() {
        return new TabImpl(mBar.newTab());
    }

    @Override
    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    @Override
    public void addTab(Tab tab, int position) {
        addTab(tab, position, mTabs.isEmpty());
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        mTabs.add(position, (TabImpl) tab);
        mBar.addTab(((TabImpl) tab).mTab, position, setSelected);
    }

    @Override
    public void removeTab(Tab tab) {
        mTabs.remove(tab);
        mBar.removeTab(((TabImpl) tab).mTab);
    }

    @Override
    public void removeTabAt(int position) {
        mTabs.remove(position);
        mBar.removeTabAt(position);
    }

    @Override
    public void removeAllTabs() {
        mTabs.clear();
        mBar.removeAllTabs();
    }

    @Override
    public void selectTab(Tab tab) {
        mBar.selectTab(tab == null ? null : ((TabImpl) tab).mTab);
    }

    @Override
    public Tab getSelectedTab() {
        android.app.ActionBar.Tab t = mBar.getSelectedTab();
        for (TabImpl tab : mTabs) {
            if (tab.mTab == t) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public Tab getTabAt(int index) {
        return mTabs.get(index);
    }

    @Override
    public int getTabCount() {
        return mTabs.size();
    }

    @Override
    public int getHeight() {
        return mBar.getHeight();
    }

    @Override
    public void show() {
        mContainer.setVisibility(View.VISIBLE);
        mBar.show();
    }

    /** Tabs belong to the content pane's bar; a secondary-pane fragment hiding its own bar hides only the slot it fills. */
    @Override
    public void hide() {
        if (getNavigationMode() == NAVIGATION_MODE_TABS) {
            mContainer.setVisibility(View.GONE);
        } else {
            mBar.hide();
        }
    }

    @Override
    public boolean isShowing() {
        return mBar.isShowing() && mContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        mBar.addOnMenuVisibilityListener(listener::onMenuVisibilityChanged);
    }

    /**
     * An empty body: the listener handed to the platform bar stays registered and keeps being
     * called, unlike the library's bar, which removes it.
     */
    @Override
    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
    }

    /** An AndroidX tab over a platform tab; its listener gets a transaction of the activity. */
    final class TabImpl extends Tab {
        final android.app.ActionBar.Tab mTab;
        TabListener mListener;

        TabImpl(android.app.ActionBar.Tab tab) {
            mTab = tab;
            mTab.setTabListener(new android.app.ActionBar.TabListener() {
                @Override
                public void onTabSelected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
                    if (mListener != null) {
                        mListener.onTabSelected(TabImpl.this, transaction());
                    }
                }

                @Override
                public void onTabUnselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
                    if (mListener != null) {
                        mListener.onTabUnselected(TabImpl.this, transaction());
                    }
                }

                @Override
                public void onTabReselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
                    if (mListener != null) {
                        mListener.onTabReselected(TabImpl.this, transaction());
                    }
                }
            });
        }

        private androidx.fragment.app.FragmentTransaction transaction() {
            return mActivity instanceof androidx.fragment.app.FragmentActivity
                    ? ((androidx.fragment.app.FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                    : null;
        }

        @Override
        public int getPosition() {
            return mTab.getPosition();
        }

        @Override
        public Drawable getIcon() {
            return mTab.getIcon();
        }

        @Override
        public CharSequence getText() {
            return mTab.getText();
        }

        @Override
        public Tab setIcon(Drawable icon) {
            mTab.setIcon(icon);
            return this;
        }

        @Override
        public Tab setIcon(int resId) {
            mTab.setIcon(resId);
            return this;
        }

        @Override
        public Tab setText(CharSequence text) {
            mTab.setText(text);
            return this;
        }

        @Override
        public Tab setText(int resId) {
            mTab.setText(resId);
            return this;
        }

        @Override
        public Tab setCustomView(View view) {
            mTab.setCustomView(view);
            return this;
        }

        @Override
        public Tab setCustomView(int layoutResId) {
            mTab.setCustomView(layoutResId);
            return this;
        }

        @Override
        public View getCustomView() {
            return mTab.getCustomView();
        }

        @Override
        public Tab setTag(Object obj) {
            mTab.setTag(obj);
            return this;
        }

        @Override
        public Object getTag() {
            return mTab.getTag();
        }

        @Override
        public Tab setTabListener(TabListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void select() {
            mTab.select();
        }

        @Override
        public Tab setContentDescription(int resId) {
            mTab.setContentDescription(resId);
            return this;
        }

        @Override
        public Tab setContentDescription(CharSequence contentDesc) {
            mTab.setContentDescription(contentDesc);
            return this;
        }

        @Override
        public CharSequence getContentDescription() {
            return mTab.getContentDescription();
        }
    }
}
