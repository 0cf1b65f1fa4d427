/*
 * Binds a navigator to one fragment's child fragment manager. Nearly every call is forwarded to
 * the shared NavigatorImpl. Back-stack work (pop, canPop, popToRoot), getFragmentManager and the
 * content-visibility reaction act on the child manager instead. The constructor captures the host
 * fragment's identity hash and view id, and registers a listener on the child manager, so each
 * change there asks the base navigator to refresh its back-press callback. isFocused and
 * requestFocus read and set the base navigator's secondary-on-top state rather than anything in
 * the child stack. The lifecycle and mode hooks here have empty bodies.
 */
package miuix.navigator;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import bottomtab.BottomTabView;

import miuix.appcompat.app.ActionBar;
import miuix.navigator.adapter.LabelAdapter;
import miuix.navigator.navigatorinfo.NavigatorInfo;
import miuix.navigator.navigatorinfo.NavigatorInfoProvider;

public class ChildSubNavigator extends Navigator {

    public static final String ROOT_STACK_NAME = "miuix.navigator.child.root";
    /**
     * Set once, from System.identityHashCode of the host fragment, so it follows object identity
     * rather than equals(); getKey exposes it.
     */
    private int mNavigatorKey;
    /**
     * Id of the host fragment's view at construction time. It keeps the int default 0 when that
     * view was null then, and it is never refreshed later.
     */
    private int mNavigatorViewId;
    /**
     * Child manager of the host fragment. It is the manager returned by getFragmentManager and the
     * one used by pop, canPop, popToRoot and onContentVisibilityChanged.
     */
    private FragmentManager mFragmentManager;
    /**
     * Shared base navigator that receives almost every call on this class, including listener
     * registration, menus, tabs and layout settings.
     */
    private final NavigatorImpl mNavigatorImpl;

    @Override
    public NavigatorImpl getBaseNavigator() {
        return mNavigatorImpl;
    }

    /**
     * The host fragment must already be attached, because androidx getChildFragmentManager throws
     * IllegalStateException otherwise. Its view should exist too, or the view id stays 0.
     */
    public ChildSubNavigator(NavigatorImpl navigatorImpl, Fragment fragment) {
        mNavigatorImpl = navigatorImpl;
        // Only the hash is kept, not the fragment itself, so this navigator holds no reference to
        // its host after construction.
        mNavigatorKey = System.identityHashCode(fragment);
        View parentView = fragment.getView();
        if (parentView != null) {
            mNavigatorViewId = parentView.getId();
        }
        mFragmentManager = fragment.getChildFragmentManager();
        // Refresh the back callback state whenever the child back stack changes
        mFragmentManager.n.add(() -> mNavigatorImpl.updateOnBackPressedCallbackEnabled());
    }

    @Override
    public void addNavigatorFragmentListener(NavigatorFragmentListener NavigatorFragmentListener) {
        mNavigatorImpl.addNavigatorFragmentListener(NavigatorFragmentListener);
    }

    @Override
    public void addNavigatorStateListener(NavigatorStateListener navigatorStateListener) {
        mNavigatorImpl.addNavigatorStateListener(navigatorStateListener);
    }

    /**
     * Registers the view as a content switch on the base navigator; removeNavigatorSwitch undoes
     * it with the same view.
     */
    public void addNavigatorSwitch(View view, ViewAfterNavigatorSwitchPresenter switcher) {
        getBaseNavigator().addContentSwitch(view, switcher);
    }

    @Override
    public void applyBottomNavigationBlur(boolean b) {
        mNavigatorImpl.applyBottomNavigationBlur(b);
    }

    @Override
    public boolean canPopContent() {
        return mNavigatorImpl.canPopContent();
    }

    @Override
    public boolean canPopSecondaryContent() {
        return mNavigatorImpl.canPopSecondaryContent();
    }

    /**
     * The no-argument close, open and toggle overloads in this class all pass true, so they
     * animate by default.
     */
    @Override
    public void closeContent() {
        closeContent(true);
    }

    @Override
    public void closeContent(boolean animation) {
        mNavigatorImpl.closeContent(animation);
    }

    @Override
    public void closeNavigation() {
        closeNavigation(true);
    }

    @Override
    public void closeNavigation(boolean animation) {
        mNavigatorImpl.closeNavigation(animation);
    }

    @Override
    public Menu getBottomTabMenu() {
        return mNavigatorImpl.getBottomTabMenu();
    }

    @Override
    public BottomTabView getBottomTabView() {
        return mNavigatorImpl.getBottomTabView();
    }

    @Override
    public Navigator getByTag(String s) {
        return mNavigatorImpl.getByTag(s);
    }

    @Override
    public int getContentVisibility() {
        return mNavigatorImpl.getContentVisibility();
    }

    @Override
    public Fragment getCurrentContentFragment() {
        return mNavigatorImpl.getCurrentContentFragment();
    }

    @Override
    public NavigatorInfo getCurrentInfo() {
        return mNavigatorImpl.getCurrentInfo();
    }

    /**
     * Returns the child manager rather than the base navigator's, so anything reached through this
     * navigator works on the host fragment's child stack.
     */
    @Override
    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public int getKey() {
        return mNavigatorKey;
    }

    @Override
    public LabelAdapter getLabelAdapter() {
        return mNavigatorImpl.getLabelAdapter();
    }

    @Override
    public int getNavigationMenu() {
        return mNavigatorImpl.getNavigationMenu();
    }

    @Override
    public Mode getNavigationMode() {
        return mNavigatorImpl.getNavigationMode();
    }

    @Override
    public int getNavigationVisibility() {
        return mNavigatorImpl.getNavigationVisibility();
    }

    /**
     * Shared with the base navigator; its enabled state is refreshed by the back-stack listener
     * added in the constructor.
     */
    @Override
    public OnBackPressedCallback getOnBackPressedCallback() {
        return mNavigatorImpl.getOnBackPressedCallback();
    }

    @Override
    public NavigatorInfo getRouteInfo() {
        return mNavigatorImpl.getRouteInfo();
    }

    @Override
    public int getSecondaryContentVisibility() {
        return mNavigatorImpl.getSecondaryContentVisibility();
    }

    @Override
    public NavigatorInfo getSelectedNavigationItem() {
        return mNavigatorImpl.getSelectedNavigationItem();
    }

    @Override
    public NavigatorStrategy getStrategy() {
        return mNavigatorImpl.getStrategy();
    }

    @Override
    public String getTag() {
        // Fixed tag, and the same string that onContentVisibilityChanged passes to the child
        // manager when it looks for the content fragment.
        return "miuix.content.child";
    }

    /**
     * Returns 0 when the host fragment had no view at construction.
     */
    public int getViewId() {
        return mNavigatorViewId;
    }

    @Override
    public void hideBottomNavigation(boolean animation) {
        mNavigatorImpl.hideBottomNavigation(animation);
    }

    /**
     * Empty body: unlike most setters here, this one is not forwarded to the base navigator.
     */
    @Override
    public void hideContentDivider(boolean hided) {

    }

    @Override
    public void hideTopNavigation() {
        mNavigatorImpl.hideTopNavigation();
    }

    @Override
    public void immerseSecondaryContent(boolean b) {
        mNavigatorImpl.immerseSecondaryContent(b);
    }

    @Override
    public boolean isContentOpen() {
        return mNavigatorImpl.isContentOpen();
    }

    @Override
    public boolean isFocused() {
        // True whenever the base navigator's secondary pane is not on top, whatever the child
        // stack holds.
        return !getBaseNavigator().isSecondaryOnTop();
    }

    @Override
    public boolean isNavigationInitOpen() {
        return mNavigatorImpl.isNavigationInitOpen();
    }

    @Override
    public boolean isNavigationOpen() {
        return mNavigatorImpl.isNavigationOpen();
    }

    @Override
    public boolean isNavigationOverlay() {
        return mNavigatorImpl.isNavigationOverlay();
    }

    @Override
    public boolean isTopNavigationEnable() {
        return mNavigatorImpl.isTopNavigationEnable();
    }

    @Override
    public boolean isTopNavigationVisible() {
        return mNavigatorImpl.isTopNavigationVisible();
    }

    @Override
    public void navigate(NavigatorInfo target) {
        // Passes this navigator along with the target, unlike the other forwarding calls, which
        // send only their own arguments.
        mNavigatorImpl.navigate(target, this);
    }

    @Override
    public void onContentVisibilityChanged(@Visibility int visibility) {
        // Only the low two bits are examined. For example, a visibility of 6 gives 6 & 3 = 2 and
        // takes the show path, while 0, 1 and 3 do nothing, since 3 matches no case.
        switch (visibility & 3) {
            case 0:
            case 1:
                break;

            case 2: {
                // Re-show the child content fragment once the content is fully visible
                FragmentManager fragmentManager = this.getFragmentManager();
                // A null result, meaning no fragment under the tag, skips the rest.
                Fragment fragment = fragmentManager.F(
                        "miuix.content.child");
                // A new transaction is built only for a hidden fragment, so repeated visibility
                // callbacks do nothing once it is shown.
                if (fragment != null && fragment.isHidden()) {
                    // Built directly on the child manager, so the change touches only the child
                    // stack, not the base navigator's fragments.
                    BackStackRecord transaction = new BackStackRecord(fragmentManager);
                    transaction.r(fragment);
                    transaction.k(true, true);
                }
            }
        }
    }

    @Override
    public void onNavigationVisibilityChanged(@Visibility int visibility) {

    }

    @Override
    public void onBottomNavigationVisibilityChanged(boolean shown, int animDuration) {

    }

    @Override
    public Navigator.Label newLabel(int contentId) {
        return mNavigatorImpl.newLabel(contentId);
    }

    @Override
    public Navigator.Category newCategory(int id) {
        return mNavigatorImpl.newCategory(id);
    }

    @Override
    public Navigator.Category newCategory(int id, int parentId) {
        return mNavigatorImpl.newCategory(id, parentId);
    }

    @Override
    public BottomTab newTab() {
        return mNavigatorImpl.newTab();
    }

    /**
     * Empty, like onCreate and onSaveInstanceState: nothing of this navigator is saved or restored
     * here, and its fields are set only in the constructor.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onNavigatorModeChanged(Mode mode, Mode newMode) {

    }

    public void pop() {
        FragmentManager fragmentManager = getFragmentManager();
        // Skips the call to Y() when K is set or T() returns true. There is no null check here, so
        // it relies on the constructor having stored a manager.
        if (!fragmentManager.K && !fragmentManager.T()) {
            fragmentManager.Y();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onSecondaryContentVisibilityChanged(@Visibility int visibility) {

    }

    public boolean canPop() {
        FragmentManager fragmentManager = getFragmentManager();
        // True only for a non-null manager with K unset and J() above 0; for example, J() of 0
        // gives false. Unlike pop and popToRoot it does not consult T(), so it can return true
        // while pop does nothing.
        return fragmentManager != null && !fragmentManager.K && (
                fragmentManager.J() > 0);
    }

    @Override
    public void removeNavigatorFragmentListener(NavigatorFragmentListener NavigatorFragmentListener) {
        mNavigatorImpl.removeNavigatorFragmentListener(NavigatorFragmentListener);
    }

    @Override
    public void removeNavigatorStateListener(NavigatorStateListener navigatorStateListener) {
        mNavigatorImpl.removeNavigatorStateListener(navigatorStateListener);
    }

    public void removeNavigatorSwitch(View view) {
        getBaseNavigator().removeContentSwitch(view);
    }

    @Override
    public void requestFocus(boolean animated) {
        // Leaves the layout alone when the base reports the secondary content as user-focused.
        // Otherwise it asks the base to take the secondary off the top, the state that isFocused
        // reads.
        if (!getBaseNavigator().isSecondaryContentUserFocused()) {
            getBaseNavigator().setSecondaryOnTop(false, animated);
        }
    }

    @Override
    public boolean selectNavigationItem(int id, boolean animation) {
        return mNavigatorImpl.selectNavigationItem(id, animation);
    }

    @Override
    public void selectTab(int navigatorMenuId) {
        mNavigatorImpl.selectTab(navigatorMenuId);
    }

    @Override
    @Deprecated
    public void selectTopNavigationLabel(int position) {
        mNavigatorImpl.selectTopNavigationLabel(position);
    }

    @Override
    public void selectTopNavigationLabelById(int id) {
        mNavigatorImpl.selectTopNavigationLabelById(id);
    }

    @Override
    public void setActionBar(ActionBar actionBar) {
        mNavigatorImpl.setActionBar(actionBar);
    }

    @Override
    public void setBottomNavigationBackgroundVisible(boolean b) {
        mNavigatorImpl.setBottomNavigationBackgroundVisible(b);
    }

    @Override
    public void setBottomTabCustomView(View view) {
        mNavigatorImpl.setBottomTabCustomView(view);
    }

    @Override
    public void setBottomTabItemType(int type) {
        mNavigatorImpl.setBottomTabItemType(type);
    }

    @Override
    public void setBottomTabMenu(int i, NavigatorInfoProvider map) {
        mNavigatorImpl.setBottomTabMenu(i, map);
    }

    @Override
    public void setBottomTabStyle(int style) {
        mNavigatorImpl.setBottomTabStyle(style);
    }

    @Override
    public void setCollapsedSwitchIcon(int iconId) {
        mNavigatorImpl.setCollapsedSwitchIcon(iconId);
    }

    @Override
    public void setContentExpandedMaxWidthWithDp(int dp) {
        mNavigatorImpl.setContentExpandedMaxWidthWithDp(dp);
    }

    @Override
    public void setContentExpandedPaddingWithDp(int dp) {
        mNavigatorImpl.setContentExpandedPaddingWithDp(dp);
    }

    @Override
    public void setContentFloatingPanel(boolean b) {
        mNavigatorImpl.setContentFloatingPanel(b);
    }

    @Override
    public void setContentWidthRatio(float ratio) {
        mNavigatorImpl.setContentWidthRatio(ratio);
    }

    @Override
    public void setExpandedSwitchIcon(int iconId) {
        mNavigatorImpl.setExpandedSwitchIcon(iconId);
    }

    @Override
    public void setHideSecondaryContentInNlc(boolean hide) {
        mNavigatorImpl.setHideSecondaryContentInNlc(hide);
    }

    @Override
    public void setLabelAdapter(LabelAdapter labelAdapter) {
        mNavigatorImpl.setLabelAdapter(labelAdapter);
    }

    @Override
    public void setNavigationMenu(int i) {
        mNavigatorImpl.setNavigationMenu(i);
    }

    @Override
    public void setNavigationMode(Mode mode) {
        mNavigatorImpl.setNavigationMode(mode);
    }

    @Override
    public void setNavigationSwitchIcon(int expandedSwitchIcon, int collapsedSwitchIcon) {
        mNavigatorImpl.setNavigationSwitchIcon(expandedSwitchIcon, collapsedSwitchIcon);
    }

    @Override
    public void setNavigationWidthConfig(int minWidthDp, int maxWidthDp, int baseWidth) {
        mNavigatorImpl.setNavigationWidthConfig(minWidthDp, maxWidthDp, baseWidth);
    }

    @Override
    public void setNavigatorNSwitchIcon(int collapsedSwitchIcon) {
        mNavigatorImpl.setNavigatorNSwitchIcon(collapsedSwitchIcon);
    }

    @Override
    public void setNavigatorSwitchIcon(int expandedSwitchIcon) {
        mNavigatorImpl.setNavigatorSwitchIcon(expandedSwitchIcon);
    }

    @Override
    public void setCrossBackground(int resId) {
        mNavigatorImpl.setCrossBackground(resId);
    }

    @Override
    public void setCrossBackground(View crossBackground) {
        mNavigatorImpl.setCrossBackground(crossBackground);
    }

    @Override
    public void setSplitAnimationMaskBlurRadiusWithPx(int maskBlurRadius) {
        mNavigatorImpl.setSplitAnimationMaskBlurRadiusWithPx(maskBlurRadius);
    }

    @Override
    public void setSplitAnimationStyle(int style) {
        mNavigatorImpl.setSplitAnimationStyle(style);
    }

    @Override
    public void setStrategy(NavigatorStrategy strategy) {
        mNavigatorImpl.setStrategy(strategy);
    }

    @Override
    public void setTabReselectListener(BottomNavigation.OnItemReselectedListener onItemReselectedListener) {
        mNavigatorImpl.setTabReselectListener(onItemReselectedListener);
    }

    @Override
    public void setTabSelectListener(BottomNavigation.OnItemSelectedListener onItemSelectedListener) {
        mNavigatorImpl.setTabSelectListener(onItemSelectedListener);
    }

    @Override
    public void setTopLabelReselectListener(TopNavigation.OnLabelReselectedListener onLabelReselectedListener) {
        mNavigatorImpl.setTopLabelReselectListener(onLabelReselectedListener);
    }

    @Override
    public void showBottomNavigation(boolean animation) {
        mNavigatorImpl.showBottomNavigation(animation);
    }

    @Override
    public void showTopNavigation() {
        mNavigatorImpl.showTopNavigation();
    }

    @Override
    public void toggleContent() {
        toggleContent(true);
    }

    @Override
    public void toggleContent(boolean animation) {
        mNavigatorImpl.toggleContent(animation);
    }

    @Override
    public void toggleNavigation() {
        toggleNavigation(true);
    }

    @Override
    public void toggleNavigation(boolean animation) {
        mNavigatorImpl.toggleNavigation(animation);
    }

    @Override
    public void updateRouteInfo(int index) {
        mNavigatorImpl.updateRouteInfo(index);
    }

    @Override
    public void addCategory(Navigator.Category category) {
        mNavigatorImpl.addCategory(category);
    }

    @Override
    public void addCategory(Navigator.Category category, int index) {
        mNavigatorImpl.addCategory(category, index);
    }

    @Override
    public void removeCategory(Navigator.Category category) {
        mNavigatorImpl.removeCategory(category);
    }

    @Override
    public void removeCategory(int category) {
        mNavigatorImpl.removeCategory(category);
    }

    @Override
    public void addLabel(Navigator.Label label) {
        mNavigatorImpl.addLabel(label);
    }

    @Override
    public void addLabel(Navigator.Label label, int parentId) {
        mNavigatorImpl.addLabel(label, parentId);
    }

    @Override
    public void removeLabel(Navigator.Label label) {
        mNavigatorImpl.removeLabel(label);
    }

    @Override
    public void removeLabel(int label) {
        mNavigatorImpl.removeLabel(label);
    }

    @Override
    public void addTab(BottomTab tab) {
        mNavigatorImpl.addTab(tab);
    }

    @Override
    public void addTab(BottomTab tab, int index) {
        mNavigatorImpl.addTab(tab, index);
    }

    @Override
    public void popToRoot(Zone zone) {
        // The zone argument is ignored; this always works on this navigator's own child stack.
        popToRoot();
    }

    public void popToRoot() {
        FragmentManager fragmentManager = getFragmentManager();
        // Returns early for a null manager, when K is set, when T() is true, or when J() is 0 or
        // less. This way I(0) is only reached when J() reports at least one entry.
        if (fragmentManager == null
                || fragmentManager.K
                || fragmentManager.T()
                || fragmentManager.J() <= 0) {
            return;
        }

        // Pop back to the first entry of the child back stack
        fragmentManager.X(fragmentManager.I(0).v, false);
    }

    @Override
    public void openContent() {
        openContent(true);
    }

    @Override
    public void openContent(boolean animation) {
        mNavigatorImpl.openContent(animation);
    }

    @Override
    public void openNavigation() {
        openNavigation(true);
    }

    @Override
    public void openNavigation(boolean animation) {
        mNavigatorImpl.openNavigation(animation);
    }

}
