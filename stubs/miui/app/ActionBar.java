// Stand-in for miui.app.ActionBar (MIUI's action bar of its platform-based miui.app.Activity): the
// platform action bar of the window, every call handed on to it.
package miui.app;

public class ActionBar extends android.app.ActionBar {
    private final android.app.ActionBar mBase;

    public ActionBar(android.app.ActionBar base) {
        mBase = base;
    }

    @Override
    public void setCustomView(android.view.View a0) {
        mBase.setCustomView(a0);
    }

    @Override
    public void setCustomView(android.view.View a0, android.app.ActionBar.LayoutParams a1) {
        mBase.setCustomView(a0, a1);
    }

    @Override
    public void setCustomView(int a0) {
        mBase.setCustomView(a0);
    }

    @Override
    public void setIcon(int a0) {
        mBase.setIcon(a0);
    }

    @Override
    public void setIcon(android.graphics.drawable.Drawable a0) {
        mBase.setIcon(a0);
    }

    @Override
    public void setLogo(int a0) {
        mBase.setLogo(a0);
    }

    @Override
    public void setLogo(android.graphics.drawable.Drawable a0) {
        mBase.setLogo(a0);
    }

    @Override
    public void setListNavigationCallbacks(android.widget.SpinnerAdapter a0, android.app.ActionBar.OnNavigationListener a1) {
        mBase.setListNavigationCallbacks(a0, a1);
    }

    @Override
    public void setSelectedNavigationItem(int a0) {
        mBase.setSelectedNavigationItem(a0);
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
    public void setTitle(java.lang.CharSequence a0) {
        mBase.setTitle(a0);
    }

    @Override
    public void setTitle(int a0) {
        mBase.setTitle(a0);
    }

    @Override
    public void setSubtitle(java.lang.CharSequence a0) {
        mBase.setSubtitle(a0);
    }

    @Override
    public void setSubtitle(int a0) {
        mBase.setSubtitle(a0);
    }

    @Override
    public void setDisplayOptions(int a0) {
        mBase.setDisplayOptions(a0);
    }

    @Override
    public void setDisplayOptions(int a0, int a1) {
        mBase.setDisplayOptions(a0, a1);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean a0) {
        mBase.setDisplayUseLogoEnabled(a0);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean a0) {
        mBase.setDisplayShowHomeEnabled(a0);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean a0) {
        mBase.setDisplayHomeAsUpEnabled(a0);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean a0) {
        mBase.setDisplayShowTitleEnabled(a0);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean a0) {
        mBase.setDisplayShowCustomEnabled(a0);
    }

    @Override
    public void setBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        mBase.setBackgroundDrawable(a0);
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
    public void setNavigationMode(int a0) {
        mBase.setNavigationMode(a0);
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
    public void addTab(android.app.ActionBar.Tab a0) {
        mBase.addTab(a0);
    }

    @Override
    public void addTab(android.app.ActionBar.Tab a0, boolean a1) {
        mBase.addTab(a0, a1);
    }

    @Override
    public void addTab(android.app.ActionBar.Tab a0, int a1) {
        mBase.addTab(a0, a1);
    }

    @Override
    public void addTab(android.app.ActionBar.Tab a0, int a1, boolean a2) {
        mBase.addTab(a0, a1, a2);
    }

    @Override
    public void removeTab(android.app.ActionBar.Tab a0) {
        mBase.removeTab(a0);
    }

    @Override
    public void removeTabAt(int a0) {
        mBase.removeTabAt(a0);
    }

    @Override
    public void removeAllTabs() {
        mBase.removeAllTabs();
    }

    @Override
    public void selectTab(android.app.ActionBar.Tab a0) {
        mBase.selectTab(a0);
    }

    @Override
    public android.app.ActionBar.Tab getSelectedTab() {
        return mBase.getSelectedTab();
    }

    @Override
    public android.app.ActionBar.Tab getTabAt(int a0) {
        return mBase.getTabAt(a0);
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
    public void addOnMenuVisibilityListener(android.app.ActionBar.OnMenuVisibilityListener a0) {
        mBase.addOnMenuVisibilityListener(a0);
    }

    @Override
    public void removeOnMenuVisibilityListener(android.app.ActionBar.OnMenuVisibilityListener a0) {
        mBase.removeOnMenuVisibilityListener(a0);
    }
}
