// Stand-in for miui.app.ActionBar (MIUI's action bar of its platform-based miui.app.Activity): the
// platform action bar of the window, every call handed on to it.
package miui.app;

/**
 * Only the methods overridden here reach the wrapped platform bar. Every other
 * android.app.ActionBar method keeps the base class's default on this wrapper:
 * setHomeButtonEnabled, setHomeAsUpIndicator and setStackedBackgroundDrawable do nothing,
 * getThemedContext gives null, and a non-zero setElevation throws UnsupportedOperationException.
 * The window's own action bar acts on each of these calls.
 */
public class ActionBar extends android.app.ActionBar {
    private final android.app.ActionBar mBase;

    public ActionBar(android.app.ActionBar base) {
        mBase = base;
    }

    @Override
    public void setCustomView(android.view.View view) {
        mBase.setCustomView(view);
    }

    @Override
    public void setCustomView(android.view.View view, android.app.ActionBar.LayoutParams layoutParams) {
        mBase.setCustomView(view, layoutParams);
    }

    @Override
    public void setCustomView(int resId) {
        mBase.setCustomView(resId);
    }

    @Override
    public void setIcon(int resId) {
        mBase.setIcon(resId);
    }

    @Override
    public void setIcon(android.graphics.drawable.Drawable icon) {
        mBase.setIcon(icon);
    }

    @Override
    public void setLogo(int resId) {
        mBase.setLogo(resId);
    }

    @Override
    public void setLogo(android.graphics.drawable.Drawable logo) {
        mBase.setLogo(logo);
    }

    @Override
    public void setListNavigationCallbacks(android.widget.SpinnerAdapter adapter, android.app.ActionBar.OnNavigationListener callback) {
        mBase.setListNavigationCallbacks(adapter, callback);
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        mBase.setSelectedNavigationItem(position);
    }

    @Override
    public int getSelectedNavigationIndex() {
        return mBase.getSelectedNavigationIndex();
    }

    @Override
    public int getNavigationItemCount() {
        return mBase.getNavigationItemCount();
    }

    @Override
    public void setTitle(java.lang.CharSequence title) {
        mBase.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        mBase.setTitle(resId);
    }

    @Override
    public void setSubtitle(java.lang.CharSequence subtitle) {
        mBase.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        mBase.setSubtitle(resId);
    }

    @Override
    public void setDisplayOptions(int options) {
        mBase.setDisplayOptions(options);
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        mBase.setDisplayOptions(options, mask);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        mBase.setDisplayUseLogoEnabled(useLogo);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        mBase.setDisplayShowHomeEnabled(showHome);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBase.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mBase.setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        mBase.setDisplayShowCustomEnabled(showCustom);
    }

    @Override
    public void setBackgroundDrawable(android.graphics.drawable.Drawable background) {
        mBase.setBackgroundDrawable(background);
    }

    @Override
    public android.view.View getCustomView() {
        return mBase.getCustomView();
    }

    @Override
    public java.lang.CharSequence getTitle() {
        return mBase.getTitle();
    }

    @Override
    public java.lang.CharSequence getSubtitle() {
        return mBase.getSubtitle();
    }

    @Override
    public int getNavigationMode() {
        return mBase.getNavigationMode();
    }

    @Override
    public void setNavigationMode(int mode) {
        mBase.setNavigationMode(mode);
    }

    @Override
    public int getDisplayOptions() {
        return mBase.getDisplayOptions();
    }

    @Override
    public android.app.ActionBar.Tab newTab() {
        return mBase.newTab();
    }

    @Override
    public void addTab(android.app.ActionBar.Tab tab) {
        mBase.addTab(tab);
    }

    @Override
    public void addTab(android.app.ActionBar.Tab tab, boolean setSelected) {
        mBase.addTab(tab, setSelected);
    }

    @Override
    public void addTab(android.app.ActionBar.Tab tab, int position) {
        mBase.addTab(tab, position);
    }

    @Override
    public void addTab(android.app.ActionBar.Tab tab, int position, boolean setSelected) {
        mBase.addTab(tab, position, setSelected);
    }

    @Override
    public void removeTab(android.app.ActionBar.Tab tab) {
        mBase.removeTab(tab);
    }

    @Override
    public void removeTabAt(int position) {
        mBase.removeTabAt(position);
    }

    @Override
    public void removeAllTabs() {
        mBase.removeAllTabs();
    }

    @Override
    public void selectTab(android.app.ActionBar.Tab tab) {
        mBase.selectTab(tab);
    }

    @Override
    public android.app.ActionBar.Tab getSelectedTab() {
        return mBase.getSelectedTab();
    }

    @Override
    public android.app.ActionBar.Tab getTabAt(int index) {
        return mBase.getTabAt(index);
    }

    @Override
    public int getTabCount() {
        return mBase.getTabCount();
    }

    @Override
    public int getHeight() {
        return mBase.getHeight();
    }

    @Override
    public void show() {
        mBase.show();
    }

    @Override
    public void hide() {
        mBase.hide();
    }

    @Override
    public boolean isShowing() {
        return mBase.isShowing();
    }

    @Override
    public void addOnMenuVisibilityListener(android.app.ActionBar.OnMenuVisibilityListener listener) {
        mBase.addOnMenuVisibilityListener(listener);
    }

    @Override
    public void removeOnMenuVisibilityListener(android.app.ActionBar.OnMenuVisibilityListener listener) {
        mBase.removeOnMenuVisibilityListener(listener);
    }
}
