/*
 * Keeps a BottomNavigator view in step with the tabs held by the NavigatorInfoManager, and turns
 * the view's index-based tap events into NavigatorInfo callbacks. inflateMenu or
 * setBottomNavigator supplies the view and hooks up the two internal listeners.
 * getVisibleNavigationItems then builds the item list and the parallel mNavigatorIndexToTabId map,
 * which each sync path hands to setItems. onConfigurationChanged rebuilds the items only when the
 * flip-outer-screen state changes, and it re-places any custom view. Selection is tracked in
 * mSelectedTabId and pushed to the view by position, with a fallback to the first visible tab.
 */
package miuix.navigator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miui.notes.page.LayoutCallback;

import navigatorview.BottomNavigator;
import navigatorview.ColumnDataStrategy;
import navigatorview.CustomViewLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import miuix.navigator.navigation.NavigationBarMenu;
import miuix.navigator.navigation.NavigationMenuInflater;
import miuix.navigator.navigatorinfo.NavigatorInfo;
import miuix.navigator.navigatorinfo.NavigatorInfoManager;

import navigationitem.ColumnEntityStrategy;
import navigationitem.NavigatorItemReselectedListener;
import navigationitem.NavigatorItemSelectedListener;

import device.DeviceScreenState;

import util.DisplayUtils;

/**
 * 管理BottomNavigationView的完整生命周期和与导航显示的状态同步。
 * 维护BottomTab列表，并自动同步到导航器的底部导航。
 */
public class BottomNavigationManager {
    private static final String TAG = "BottomNavigationManager";
    /**
     * Subtracted directly from the pixel width in mLContentWidth by setupCustomView, with no dp
     * conversion.
     */
    private static final int BOTTOM_NAVIGATION_MARGIN = 48;

    /**
     * Upper limit of items on a normal screen; it is also passed to NavigationBarMenu as its size
     * limit.
     */
    private static final int MAX_ITEM_COUNT = 5;
    /**
     * Upper limit of items when isFlipOutScreen is true.
     */
    private static final int MAX_FLIP_COVER_ITEM_COUNT = 2;

    private final NavigatorInfoManager mInfoManager;
    private BottomNavigator mBottomNavigator;
    private NavigationBarMenu mMenu;
    /**
     * A value of 0 means no tab has been chosen yet; syncSelectedItemToBottomNavigator then asks
     * the info manager.
     */
    private int mSelectedTabId = 0;

    /**
     * Tab ids allowed on the flip outer screen, set from the inflated menu; when null, the first
     * two tabs are shown instead.
     */
    private Set<Integer> mFlipCoverScreenVisibleTabIds = null;

    /**
     * Position i in the view holds the tab whose id is at entry i, so this list must be rebuilt
     * together with the view's items whenever they change.
     */
    private final List<Integer> mNavigatorIndexToTabId = new ArrayList<>();

    private BottomNavigation.OnItemSelectedListener mExternalItemSelectedListener;
    private BottomNavigation.OnItemReselectedListener mExternalItemReselectedListener;

    /**
     * The flip state that the current item list was built for; updateForScreenChange compares
     * against it.
     */
    private boolean mLastIsFlipOutScreen = false;

    /**
     * Stored in pixels, converted from the dp value given to onConfigurationChanged or
     * setLContentWidth.
     */
    private int mLContentWidth = 0;
    private View mCustomView = null;
    private int mItemType = 0;
    private Navigator.Mode mMode = null;

    /**
     * Receives view indices and maps them back to tabs through mNavigatorIndexToTabId.
     */
    private final NavigatorItemSelectedListener mNavigatorItemSelectedListener = new NavigatorItemSelectedListener() {
        @Override
        public void onNavigationItemSelected(int index) {
            handleNavigatorItemSelected(index);
        }
    };

    private final NavigatorItemReselectedListener mNavigatorItemReselectedListener = new NavigatorItemReselectedListener() {
        @Override
        public void onNavigationItemReselected(int index) {
            handleNavigatorItemReselected(index);
        }
    };

    public BottomNavigationManager(NavigatorInfoManager infoManager) {
        mInfoManager = infoManager;
    }

    /**
     * The view gets the item only when a navigator exists; otherwise the tab appears at the next
     * full sync.
     */
    public void addTab(BottomTab tab) {
        if (mMenu != null) {
            mMenu.add(tab);
        }
        if (mBottomNavigator != null) {
            syncTabToBottomNavigator(tab);
        }
    }

    /**
     * Returns false for an unknown id. For a known id it records the selection even when the tab
     * is not currently shown, and moves the view only if the tab has a position.
     */
    public boolean selectTab(int tabId) {
        BottomTab tab = findTab(tabId);
        if (tab == null) {
            return false;
        }

        mSelectedTabId = tabId;

        if (mBottomNavigator != null) {
            int index = findNavigatorIndex(tabId);
            if (index >= 0) {
                mBottomNavigator.setSelectedItem(index);
            }
        }

        return true;
    }

    @Deprecated
    public void addTab(BottomTab tab, int index) {
        if (mMenu != null) {
            mMenu.add(tab);
        }

        // An out-of-range index, for example 9 when three tabs are mapped, becomes 3, which
        // appends the tab.
        if (index < 0 || index > mNavigatorIndexToTabId.size()) {
            index = mNavigatorIndexToTabId.size();
        }

        if (mBottomNavigator == null) {
            mNavigatorIndexToTabId.add(index, tab.id);
        } else {
            ColumnEntityStrategy item = convertTabToNavigationItem(tab, mBottomNavigator.getContext());
            if (item != null) {
                if (BottomNavigator.isValidItem(item)) {
                    androidx.datastore.preferences.protobuf.i store = mBottomNavigator.items;
                    // When store.e() returns true, neither the view's items nor the index map
                    // change, so the two stay aligned.
                    if (!store.e()) {
                        ArrayList<ColumnEntityStrategy> list = (ArrayList<ColumnEntityStrategy>) store.d;
                        list.add(index < 0 || index > list.size() ? list.size() : index, item);
                        mNavigatorIndexToTabId.add(index, tab.id);
                        if (list.size() >= 2) {
                            mBottomNavigator.updateLayout();
                        }
                    }
                }
            }
        }
    }

    public boolean selectTab(BottomTab tab) {
        return selectTab(tab.id);
    }

    /**
     * 对BottomNavigationView应用模糊背景效果。
     * <p>
     * 注意：当前版本暂不支持。
     * </p>
     *
     * @param enabled true 应用模糊背景
     */
    public void applyBlur(boolean enabled) {
        // 暂不实现
    }

    /**
     * Looks the tab up in the info manager, so it finds tabs that are hidden as well as visible
     * ones.
     */
    public BottomTab findTab(int id) {
        return mInfoManager.findTayById(id);
    }

    /**
     * 获取底部导航视图。
     *
     * @return BottomNavigationView 实例
     */
    public BottomNavigator getBottomNavigationView() {
        if (mBottomNavigator != null) {
            return mBottomNavigator;
        }
        return null;
    }

    public Menu getMenu() {
        return mMenu;
    }

    /**
     * Prefers the view's current position, mapped back to a tab id. It falls back to
     * mSelectedTabId when there is no view or the position is unmapped.
     */
    public int getSelectedItemId() {
        if (mBottomNavigator != null) {
            int index = mBottomNavigator.getSelectedItem();
            BottomTab tab = findTabByNavigatorIndex(index);
            if (tab != null) {
                return tab.id;
            }
        }
        return mSelectedTabId;
    }

    public List<BottomTab> getTabs() {
        return new ArrayList<>(mInfoManager.getTabs());
    }

    /**
     * 隐藏底部导航。
     *
     * @param animate 是否使用动画
     */
    public void hide(boolean animate) {
        if (mBottomNavigator != null) {
            mBottomNavigator.hide(animate);
        }
    }

    /**
     * Re-inflating clears the old menu and resets the flip-cover id set. The navigator is created
     * only once and gets no items here; they arrive through addTab or
     * syncAllTabsToBottomNavigator.
     */
    public void inflateMenu(Context context, int menuRes) {
        if (mMenu == null) {
            mMenu = new NavigationBarMenu(context, BottomNavigationManager.class, MAX_ITEM_COUNT);
        } else {
            mMenu.clear();
        }

        NavigationMenuInflater inflater = new NavigationMenuInflater(context);
        inflater.inflate(menuRes, mMenu);

        if (inflater.hasFlipCoverVisibleTabs()) {
            mFlipCoverScreenVisibleTabIds = inflater.getFlipCoverVisibleTabIds();
        } else {
            mFlipCoverScreenVisibleTabIds = null;
        }

        if (mBottomNavigator == null) {
            mBottomNavigator = new BottomNavigator(context);
            mBottomNavigator.setOnNavigationItemSelectedListener(mNavigatorItemSelectedListener);
            mBottomNavigator.setOnNavigationItemReselectedListener(mNavigatorItemReselectedListener);
        }
    }

    /**
     * Does nothing until a navigator exists. Example: 300 dp at density 2 is stored as 600 px.
     */
    public void onConfigurationChanged(Navigator.Mode mode, int lContentWidth) {
        if (mBottomNavigator == null) {
            return;
        }
        mMode = mode;
        Context context = mBottomNavigator.getContext();
        mLContentWidth = DisplayUtils.dpToPx(context, lContentWidth);

        // The rebuild must come before the selection sync, so the sync reads the fresh index map.
        updateForScreenChange();
        syncSelectedItemToBottomNavigator();
    }

    /**
     * 为BottomNavigationView设置背景可见性。
     * <p>
     * 注意：当前版本暂不支持。
     * </p>
     *
     * @param visible true 显示背景
     */
    public void setBackgroundVisible(boolean visible) {
        // 暂不实现
    }

    /**
     * 设置BottomNavigationView并同步所有tab。
     *
     * @param bottomNavigation BottomNavigationView实例
     */
    public void setBottomNavigator(BottomNavigator bottomNavigation) {
        mBottomNavigator = bottomNavigation;
        if (mBottomNavigator != null) {
            mBottomNavigator.setOnNavigationItemSelectedListener(mNavigatorItemSelectedListener);
            mBottomNavigator.setOnNavigationItemReselectedListener(mNavigatorItemReselectedListener);

            // Attaching a navigator replaces its item list with the visible tabs and reapplies
            // selection and the custom view.
            syncAllTabsToBottomNavigator();
        }
    }

    public void setCustomView(View customView) {
        mCustomView = customView;
        setupCustomView();
    }

    /**
     * Items record mItemType when they are built, so a change rebuilds every item. Calling with
     * the current type does nothing.
     */
    public void setItemType(int itemType) {
        if (mItemType != itemType) {
            mItemType = itemType;
            if (mBottomNavigator != null) {
                List<ColumnEntityStrategy> items = getVisibleNavigationItems(mLastIsFlipOutScreen);
                if (items != null) {
                    androidx.datastore.preferences.protobuf.i store = mBottomNavigator.items;
                    ((ArrayList<ColumnEntityStrategy>) store.d).clear();
                    // Reset together with the cleared entries before setItems fills the store
                    // again.
                    store.a = -1;
                    mBottomNavigator.setItems(items);
                    // Here updateLayout is called only when fewer than two entries remain after
                    // setItems.
                    if (((ArrayList<ColumnEntityStrategy>) store.d).size() < 2) {
                        mBottomNavigator.updateLayout();
                    }
                    syncSelectedItemToBottomNavigator();
                    // 添加CustomView
                    setupCustomView();
                }
            }
        }
    }

    /**
     * Mode and width are ignored unless both a custom view and a navigator exist.
     */
    public void setLContentWidth(Navigator.Mode mode, int lContentWidth) {
        if (mCustomView != null && mBottomNavigator != null) {
            mMode = mode;
            Context context = mBottomNavigator.getContext();
            mLContentWidth = DisplayUtils.dpToPx(context, lContentWidth);
            setupCustomView();
        }
    }

    public void setLayoutStyle(int layoutStyle) {
        if (mBottomNavigator != null) {
            mBottomNavigator.setLayoutStyle(layoutStyle);
        }
    }

    public void setOnItemReselectedListener(BottomNavigation.OnItemReselectedListener listener) {
        mExternalItemReselectedListener = listener;
    }

    public void setOnItemSelectedListener(BottomNavigation.OnItemSelectedListener listener) {
        mExternalItemSelectedListener = listener;
    }

    /**
     * 显示底部导航。
     *
     * @param animate 是否使用动画
     */
    public void show(boolean animate) {
        if (mBottomNavigator != null) {
            // 显示后同步选中状态
            mBottomNavigator.show(animate);
            // Runs after show, so the view picks up whatever the info manager reports as selected
            // at that moment.
            syncSelectionFromInfoManager();
        }
    }

    /**
     * The title comes from getTitle, then the title resource, else an empty string. The icon comes
     * from the drawable, then the resource. The content description falls back to the title.
     */
    private ColumnEntityStrategy convertTabToNavigationItem(BottomTab tab, Context context) {
        String title = "";
        if (tab.getTitle() != null) {
            title = tab.getTitle().toString();
        } else if (tab.getTitleResId() != 0) {
            title = context.getString(tab.getTitleResId());
        }

        Drawable icon = tab.getIconDrawable();
        if (icon == null && tab.getIconResId() != 0) {
            icon = context.getDrawable(tab.getIconResId());
        }

        CharSequence description = tab.getContentDescription();
        if (description == null) {
            description = title;
        }
        ColumnEntityStrategy item = new ColumnEntityStrategy();
        item.showTitle = true;
        item.title = title;
        item.icon = icon;
        item.itemType = mItemType;
        item.contentDescription = description;
        // Item type 4 shows only the icon.
        if (mItemType == 4) {
            item.showTitle = false;
        }
        return item;
    }

    /**
     * Returns -1 when the tab is not currently shown.
     */
    private int findNavigatorIndex(int tabId) {
        return mNavigatorIndexToTabId.indexOf(tabId);
    }

    private BottomTab findTabByNavigatorIndex(int index) {
        if (index < 0 || index >= mNavigatorIndexToTabId.size()) {
            return null;
        }
        int tabId = mNavigatorIndexToTabId.get(index);
        return mInfoManager.findTayById(tabId);
    }

    /**
     * Clears and refills mNavigatorIndexToTabId as a side effect, so callers must pass the result
     * to setItems to keep positions aligned. Example on the flip screen with allowed ids {7,9} and
     * tabs 3,7,9,11: tab 3 is skipped, 7 and 9 are added, and the loop stops at 11, giving the map
     * [7,9].
     */
    private List<ColumnEntityStrategy> getVisibleNavigationItems(boolean asIsFlipOutScreen) {
        if (mBottomNavigator == null) {
            return null;
        }
        Context context = mBottomNavigator.getContext();
        List<BottomTab> tabs = mInfoManager.getTabs();
        // Cleared before the null check on each item, so a tab that produces no item takes no
        // position.
        mNavigatorIndexToTabId.clear();
        List<ColumnEntityStrategy> items = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            BottomTab tab = tabs.get(i);
            boolean visible = true;
            if (asIsFlipOutScreen) {
                if (items.size() >= MAX_FLIP_COVER_ITEM_COUNT) {
                    break;
                }
                if (mFlipCoverScreenVisibleTabIds != null) {
                    visible = mFlipCoverScreenVisibleTabIds.contains(tab.id);
                } else {
                    visible = i < MAX_FLIP_COVER_ITEM_COUNT;
                }
            } else if (items.size() >= MAX_ITEM_COUNT) {
                break;
            }
            if (visible) {
                ColumnEntityStrategy navigationItem = convertTabToNavigationItem(tab, context);
                if (navigationItem != null) {
                    items.add(navigationItem);
                    mNavigatorIndexToTabId.add(tab.id);
                }
            }
        }
        return items;
    }

    /**
     * Reselection leaves mSelectedTabId unchanged and notifies only when the tab has a
     * NavigatorInfo.
     */
    private void handleNavigatorItemReselected(int index) {
        BottomTab tab = findTabByNavigatorIndex(index);
        if (tab != null) {
            NavigatorInfo navigatorInfo = tab.getNavigatorInfo();
            if (navigatorInfo != null && mExternalItemReselectedListener != null) {
                mExternalItemReselectedListener.onNavigationItemReselected(null, navigatorInfo);
            }
        }
    }

    private void handleNavigatorItemSelected(int index) {
        BottomTab tab = findTabByNavigatorIndex(index);
        if (tab == null) {
            return;
        }

        // Updated even when no external listener is set, so later syncs keep this choice.
        mSelectedTabId = tab.id;

        NavigatorInfo navigatorInfo = tab.getNavigatorInfo();
        if (navigatorInfo != null && mExternalItemSelectedListener != null) {
            mExternalItemSelectedListener.onNavigationItemSelected(null, navigatorInfo);
        }
    }

    /**
     * True only when getScreenState() returns 4 and the context is on the outer screen.
     */
    private boolean isFlipOutScreen(Context context) {
        return DeviceScreenState.getScreenState() == 4
                && DeviceScreenState.isOuterScreen(context);
    }

    private boolean isFoldInScreen(Context context) {
        if (DeviceScreenState.getScreenState() == 3) {
            return true;
        }
        return false;
    }

    /**
     * In fold state 3 with mode LC, the view is attached with the width minus the margin, clamped
     * at 0. Example: 600 px becomes 552 px, and 30 px becomes 0. In every other case it is
     * attached without that width.
     */
    private void setupCustomView() {
        if (mCustomView != null && mBottomNavigator != null) {
            Context context = mBottomNavigator.getContext();
            if (isFoldInScreen(context) && mMode == Navigator.Mode.LC) {
                int lContentWidth = mLContentWidth - BOTTOM_NAVIGATION_MARGIN;
                if (lContentWidth < 0) {
                    lContentWidth = 0;
                }
                CustomViewLayout customViewLayout = mBottomNavigator.customViewLayout;
                FrameLayout frameContainer = mBottomNavigator.frameContainer;
                LinearLayout itemsContainer = mBottomNavigator.itemsContainer;
                // Attaching, setting the width and requesting layout happen under one lock on the
                // layout, so no other holder of that lock sees them half done.
                synchronized (customViewLayout) {
                    customViewLayout.attach(mBottomNavigator, frameContainer, itemsContainer, mCustomView, true,
                            new LayoutCallback(5));
                    customViewLayout.contentWidth = lContentWidth;
                    mBottomNavigator.requestCustomViewLayout();
                }
            } else {
                FrameLayout frameContainer = mBottomNavigator.frameContainer;
                LinearLayout itemsContainer = mBottomNavigator.itemsContainer;
                ColumnDataStrategy callback = new ColumnDataStrategy(mBottomNavigator, 0);
                mBottomNavigator.customViewLayout.attach(mBottomNavigator, frameContainer, itemsContainer,
                        mCustomView, false, callback);
            }
        }
    }

    /**
     * 同步选中的tab到BottomNavigationView
     */
    private void syncSelectedItemToBottomNavigator() {
        if (mBottomNavigator != null) {
            // 如果mSelectedTabId为0，尝试从NavigatorInfoManager获取
            if (mSelectedTabId == 0) {
                syncSelectionFromInfoManager();
            }

            if (!mNavigatorIndexToTabId.isEmpty()) {
                // 确保选中项在可见范围内
                int index = findNavigatorIndex(mSelectedTabId);
                // Example: on the flip screen with map [7,9], a selected id of 11 is replaced by 7
                // at position 0, and that replacement is stored.
                if (index < 0) {
                    // 如果选中的tab不在可见范围内，选择第一个可见的tab
                    mSelectedTabId = mNavigatorIndexToTabId.get(0);
                    index = 0;
                }
                mBottomNavigator.setSelectedItem(index);
            }
        }
    }


    private void syncTabToBottomNavigator(BottomTab tab) {
        if (mBottomNavigator != null) {
            Context context = mBottomNavigator.getContext();
            ColumnEntityStrategy item = convertTabToNavigationItem(tab, context);
            if (item != null) {
                if (BottomNavigator.isValidItem(item)) {
                    androidx.datastore.preferences.protobuf.i store = mBottomNavigator.items;
                    boolean added;
                    if (store.e()) {
                        added = false;
                    } else {
                        ((ArrayList<ColumnEntityStrategy>) store.d).add(item);
                        mNavigatorIndexToTabId.add(tab.id);
                        added = true;
                    }
                    // updateLayout runs only after an item was really added and at least two are
                    // present.
                    if (added && ((ArrayList<ColumnEntityStrategy>) store.d).size() >= 2) {
                        mBottomNavigator.updateLayout();
                    }
                }
            }
        }
    }

    private void updateForScreenChange() {
        if (mBottomNavigator != null) {
            // 添加CustomView
            setupCustomView();

            // 内容变更更新导航项
            Context context = mBottomNavigator.getContext();
            // The custom view is placed on every call, but items are rebuilt only when the flip
            // state has changed.
            boolean currentIsFlipOutScreen = isFlipOutScreen(context);
            // Items are rebuilt only when the flip state changes. syncAllTabsToBottomNavigator
            // records the flip state it builds the list for.
            if (currentIsFlipOutScreen != mLastIsFlipOutScreen) {
                mLastIsFlipOutScreen = currentIsFlipOutScreen;
                List<ColumnEntityStrategy> items = getVisibleNavigationItems(currentIsFlipOutScreen);
                if (items != null) {
                    androidx.datastore.preferences.protobuf.i store = mBottomNavigator.items;
                    ((ArrayList<ColumnEntityStrategy>) store.d).clear();
                    store.a = -1;
                    mBottomNavigator.setItems(items);
                    if (((ArrayList<ColumnEntityStrategy>) store.d).size() < 2) {
                        mBottomNavigator.updateLayout();
                    }
                    syncSelectedItemToBottomNavigator();
                }
            }
        }
    }

    // 同步所有tab到BottomNavigationView
    public void syncAllTabsToBottomNavigator() {
        if (mBottomNavigator == null) {
            return;
        }

        Context context = mBottomNavigator.getContext();
        // Records the flip state that the list is built for, so updateForScreenChange skips a
        // rebuild until the state really changes.
        mLastIsFlipOutScreen = isFlipOutScreen(context);
        List<ColumnEntityStrategy> items = getVisibleNavigationItems(mLastIsFlipOutScreen);

        mBottomNavigator.setItems(items);
        syncSelectedItemToBottomNavigator();
        // 添加CustomView
        setupCustomView();
    }

    /**
     * 从 NavigatorInfoManager 同步选中状态。
     */
    public void syncSelectionFromInfoManager() {
        // Records the info manager's selection even when that tab is hidden. The view moves only
        // when the tab has a position.
        NavigatorInfo selectedInfo = mInfoManager.getSelectedInfo();
        if (selectedInfo != null) {
            BottomTab tab = mInfoManager.findTabByNavigatorInfo(selectedInfo);
            if (tab != null) {
                mSelectedTabId = tab.id;

                // 也同步到 BottomNavigationView
                if (mBottomNavigator != null) {
                    int index = findNavigatorIndex(tab.id);
                    if (index >= 0) {
                        mBottomNavigator.setSelectedItem(index);
                    }
                }
            }
        }
    }
}
