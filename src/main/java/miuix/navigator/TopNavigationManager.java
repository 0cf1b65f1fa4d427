/*
 * Keeps a top tab strip inside a content action bar in step with the labels and selection held by
 * a NavigatorInfoManager. setActionBar builds a fresh TopNavigationView for each non-null bar,
 * fills it from the manager's labels through syncAllLabelsToNavigation, and hands the bar and the
 * leading view to any registered listeners. Listeners must therefore be set before that call to
 * take effect. Taps on the strip come back through handleTabSelected and handleTabReselected,
 * which map a position to a Label and forward it outward. mSelectedIndex is the shared record of
 * the chosen position: user taps, selectLabel, selectLabelById and syncSelectionFromInfoManager
 * write it, and a rebuild reads it.
 */
package miuix.navigator;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import topnavigation.NavigationLayoutListener;
import topnavigation.TopNavigationView;

import java.util.ArrayList;
import java.util.List;

import util.PermissionRequestHelper;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.internal.app.widget.ActionBarView;
import miuix.navigator.navigatorinfo.NavigatorInfo;
import miuix.navigator.navigatorinfo.NavigatorInfoManager;

import tab.ColumnEntityStrategy;
import tab.TabIndicator;

import actionmode.ColumnDataStrategy;

/**
 * 顶部标签导航控制器。
 * <p>
 * 负责创建 TopNavigation、设置监听器、添加所有标签、同步信息管理器的选中状态，
 * 并将用户的标签选择转发给外部监听器。
 */
public class TopNavigationManager {

    /**
     * Positions in the strip are used as indexes into this manager's getLabels() list, so the
     * strip and that list must keep the same order.
     */
    private final NavigatorInfoManager mInfoManager;

    /**
     * Replaced by a new instance on each non-null setActionBar call and null until the first one,
     * which is why most public methods return early on null.
     */
    private TopNavigationView mTopNavigation;
    private ActionBar mContentActionBar;

    /**
     * Receive the Label and its NavigatorInfo for each in-range tap; while null, taps only update
     * mSelectedIndex.
     */
    private TopNavigation.OnLabelSelectedListener mExternalLabelSelectedListener;
    private TopNavigation.OnLabelReselectedListener mExternalLabelReselectedListener;

    /**
     * Read only inside setActionBar, so a listener set later does not reach the current leading
     * view until the next rebuild.
     */
    private View.OnClickListener mSwitchViewClickListener;

    /**
     * Notified once per rebuild, after the leading icon and click listener are applied.
     */
    private volatile OnLeadingViewReadyListener mOnLeadingViewReadyListener;
    private volatile OnActionBarSetListener mOnActionBarSetListener;

    /**
     * Last chosen label position, 0 before any selection; a value of 0 also makes
     * syncAllLabelsToNavigation re-read the selection from the info manager.
     */
    private int mSelectedIndex = 0;

    public TopNavigationManager(NavigatorInfoManager infoManager) {
        mInfoManager = infoManager;
    }


    public interface OnLeadingViewReadyListener {
        void onLeadingViewReady(@NonNull View view);
    }

    public interface OnActionBarSetListener {
        void onActionBarSet(@NonNull ActionBar actionBar);
    }

    /**
     * 构建（或重建）TopNavigation 视图并将其绑定到 ActionBar。
     * 传入 null 时不做任何操作。
     *
     * @param contentActionBar 自定义的 ContentActionBar
     */
    public void setActionBar(ActionBar contentActionBar) {
        if (contentActionBar == null) {
            return;
        }
        // The old bar gets T(null) only when its G() still yields the previous strip; any other
        // result is left untouched before the fields are replaced.
        if (mContentActionBar != null && mTopNavigation != null && mContentActionBar.G() == mTopNavigation) {
            mContentActionBar.T(null);
        }

        mContentActionBar = contentActionBar;

        mTopNavigation = new TopNavigationView(contentActionBar.g());
        // These listeners are attached before the labels are synced, so any selection callback
        // raised while the strip is filled is already routed to this class.
        mTopNavigation.setOnNavigationItemSelectedListener(position -> handleTabSelected(position));
        mTopNavigation.setOnNavigationItemReselectedListener(position -> handleTabReselected(position));
        syncAllLabelsToNavigation(mTopNavigation);

        if (mOnActionBarSetListener != null) {
            mOnActionBarSetListener.onActionBarSet(mContentActionBar);
        }

        // When the theme lacks navigatorSwitchIndicator, getDrawable gives null and the strip
        // keeps its default leading icon; recycle in finally releases the array even if reading
        // throws.
        TypedArray typedArray = mTopNavigation.getContext().obtainStyledAttributes(new int[]{miuix.hybrid.R.attr.navigatorSwitchIndicator});
        try {
            Drawable navigatorSwitchIndicator = typedArray.getDrawable(0);
            if (navigatorSwitchIndicator != null) {
                mTopNavigation.setLeadingIcon(navigatorSwitchIndicator);
            }
        } finally {
            typedArray.recycle();
        }

        // The ready callback runs last, so its receiver sees the leading view with its icon and
        // click listener already applied.
        mTopNavigation.setOnLeadingViewClickListener(mSwitchViewClickListener);
        if (mOnLeadingViewReadyListener != null) {
            mOnLeadingViewReadyListener.onLeadingViewReady(mTopNavigation.getLeadingView());
        }
    }

    public void setOnLabelSelectedListener(TopNavigation.OnLabelSelectedListener listener) {
        mExternalLabelSelectedListener = listener;
    }

    public void setOnLabelReselectedListener(TopNavigation.OnLabelReselectedListener listener) {
        mExternalLabelReselectedListener = listener;
    }


    /**
     * 设置 NavigatorSwitchView 的点击监听器。
     */
    public void setNavigatorSwitchClickListener(View.OnClickListener l) {
        mSwitchViewClickListener = l;
    }

    public void setOnLeadingViewReadyListener(OnLeadingViewReadyListener onLeadingViewReadyListener) {
        mOnLeadingViewReadyListener = onLeadingViewReadyListener;
    }

    public void setOnActionBarSetListener(OnActionBarSetListener onActionBarSetListener) {
        mOnActionBarSetListener = onActionBarSetListener;
    }

    public TopNavigationView getTopNavigation() {
        return mTopNavigation;
    }

    /**
     * 设置 NavigatorSwitchView 显示的图标。
     */
    public void setNavigatorSwitchIcon(@DrawableRes int res) {
        // Before the first setActionBar the icon is dropped rather than stored, so it has to be
        // set again once the strip exists.
        if (mTopNavigation == null) {
            return;
        }

        mTopNavigation.setLeadingIconResource(res);
    }

    /**
     * 将所有标签同步到 TopNavigation，并恢复选中状态。
     */
    private void syncAllLabelsToNavigation(TopNavigationView topNavigation) {
        if (topNavigation == null) {
            return;
        }

        List<Navigator.Label> labels = mInfoManager.getLabels();
        List<ColumnEntityStrategy> entityItems = new ArrayList<>();
        // Each label becomes an enabled entity that carries its title as a String and style 3, in
        // label order.
        for (Navigator.Label label : labels) {
            String title = label.getTitle().toString();
            ColumnEntityStrategy entityItem = new ColumnEntityStrategy();
            entityItem.enabled = true;
            entityItem.title = title;
            entityItem.style = 3;
            entityItems.add(entityItem);
        }

        // 将条目加入存储，遇到空条目或存储已满时停止
        androidx.datastore.preferences.protobuf.i itemStore = topNavigation.itemStore;
        // Entries are appended to whatever itemStore.d already holds; nothing clears it here.
        for (ColumnEntityStrategy entityItem : entityItems) {
            if (entityItem == null || itemStore.e()) {
                break;
            }
            ((ArrayList) itemStore.d).add(entityItem);
        }
        ArrayList storedItems = (ArrayList) itemStore.d;

        // 至少两个条目时重建条目视图
        if (storedItems.size() >= 2) {
            // With fewer than two stored entries the views are left as they are, but the selection
            // sync below still runs. Old item views, the indicator and the overlay are all removed
            // first, so a rebuild does not stack duplicates.
            topNavigation.itemContainer.removeAllViews();
            View indicator = topNavigation.indicator;
            if (indicator != null) {
                ViewGroup parent = (ViewGroup) indicator.getParent();
                if (parent != null) {
                    parent.removeView(topNavigation.indicator);
                }
                topNavigation.indicator = null;
            }
            View overlayView = topNavigation.overlayView;
            if (overlayView != null) {
                ViewGroup parent = (ViewGroup) overlayView.getParent();
                if (parent != null) {
                    parent.removeView(topNavigation.overlayView);
                }
                topNavigation.overlayView = null;
            }

            ArrayList<View> itemViews = new ArrayList<>();
            for (int i = 0; i < storedItems.size(); i++) {
                ColumnEntityStrategy item;
                if (i >= 0 && i < storedItems.size()) {
                    item = (ColumnEntityStrategy) storedItems.get(i);
                } else {
                    item = null;
                }
                // Inflated with attachToRoot false so itemContainer supplies layout params while
                // addView below fixes the order; view i matches stored entry i.
                View itemView = LayoutInflater.from(topNavigation.getContext())
                        .inflate(R.layout.top_navigator_item, topNavigation.itemContainer, false);
                TextView titleView = (TextView) itemView.findViewById(com.miui.notes.R.id.top_navigation_title);
                if (titleView != null) {
                    titleView.setText(item.title);
                    titleView.setTextColor(PermissionRequestHelper.getColor(topNavigation.getContext(), topNavigation.titleColorRes));
                    if (!topNavigation.showTitles) {
                        titleView.setVisibility(View.GONE);
                    }
                }
                itemView.setSelected(item.selected);
                // 记录条目位置
                itemView.setTag(2130706433, Integer.valueOf(i));
                itemView.setOnClickListener(topNavigation.itemClickListener);
                itemView.setOnTouchListener(topNavigation.itemTouchListener);
                itemView.setBackground(null);
                topNavigation.itemContainer.addView(itemView);
                itemViews.add(itemView);
            }
            topNavigation.itemViews = itemViews;

            // When itemStore.a() is negative, no indicator is created and applySelection is
            // skipped, so the rebuilt strip shows no indicator.
            int selectedPosition = itemStore.a();
            if (selectedPosition >= 0) {
                topNavigation.createIndicator();
                TabIndicator newIndicator = topNavigation.indicator;
                if (newIndicator != null) {
                    newIndicator.setPosition(selectedPosition, false);
                }
                topNavigation.applySelection(selectedPosition);
            }

            // The previous layout listener is removed before a new one is added, so repeated syncs
            // keep exactly one NavigationLayoutListener on itemContainer.
            NavigationLayoutListener oldLayoutListener = topNavigation.layoutChangeListener;
            if (oldLayoutListener != null) {
                topNavigation.itemContainer.removeOnLayoutChangeListener(oldLayoutListener);
            }
            NavigationLayoutListener layoutListener = topNavigation.layoutChangeListener = new NavigationLayoutListener(topNavigation, 0);
            topNavigation.itemContainer.addOnLayoutChangeListener(layoutListener);
            // Colours are refreshed only when a colour resource is set; Android uses 0 for no
            // resource.
            if (topNavigation.titleColorRes != 0) {
                topNavigation.refreshColors();
            }
        }

        // 同步选中状态
        if (mSelectedIndex == 0) {
            syncSelectionFromInfoManager();
        }
        topNavigation.setSelectedItem(mSelectedIndex);

    }

    /**
     * 切换标签时由内部监听器调用。
     * 记录选中位置并转发给外部监听器（如果已注册）。
     */
    private void handleTabSelected(int position) {
        List<Navigator.Label> labels = mInfoManager.getLabels();
        // Out-of-range positions are ignored without touching mSelectedIndex or notifying anyone;
        // with 3 labels, position 3 returns at once.
        if (position < 0 || position >= labels.size()) {
            return;
        }
        Navigator.Label label = labels.get(position);
        // Stored before the external listener runs, so that listener sees the new position through
        // getSelectedIndex().
        mSelectedIndex = position;
        NavigatorInfo topNavigatorInfo = label.getNavigatorInfo();

        // 转发给外部监听器
        if (mExternalLabelSelectedListener != null) {
            mExternalLabelSelectedListener.onLabelSelected(label, topNavigatorInfo);
        }
    }

    /**
     * 标签重选时由内部监听器调用。
     * 转发给外部监听器（如果已注册）。
     */
    private void handleTabReselected(int position) {
        List<Navigator.Label> labels = mInfoManager.getLabels();
        if (position < 0 || position >= labels.size()) {
            return;
        }
        // Unlike a selection, a reselect leaves mSelectedIndex unchanged and only resolves the
        // label and forwards it.
        Navigator.Label label = labels.get(position);
        NavigatorInfo navigatorInfo = label.getNavigatorInfo();

        // 转发给外部监听器
        if (mExternalLabelReselectedListener != null) {
            mExternalLabelReselectedListener.onLabelReselected(label, navigatorInfo);
        }

    }

    /**
     * 确保 TopNavigation 已附加到 ContentActionBar。
     * 防御性检查。
     */
    public void ensureAttachedToCenter() {
        if (mTopNavigation == null || mContentActionBar == null) {
            return;
        }
        View current = mContentActionBar.G();
        // T() is called only when G() returns null, so a different view already there is not
        // replaced.
        if (current == null) {
            mContentActionBar.T(mTopNavigation);
        }
    }

    /**
     * 为动画准备 TopNavigation 视图。
     * 从 infoManager 同步当前选择、结束操作模式并将视图设为 INVISIBLE。
     */
    public void prepareTopNavigationForAnimation() {
        // The selection is synced and any action mode ended before the strip is hidden; INVISIBLE
        // rather than GONE keeps its layout space for the animation.
        syncSelectionFromInfoManager();
        finishActionMode();

        if (mTopNavigation != null) {
            mTopNavigation.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 从 infoManager 同步当前选择。
     */
    public void syncSelectionFromInfoManager() {
        if (mTopNavigation == null) {
            return;
        }
        final NavigatorInfo selected = mInfoManager.getSelectedInfo();
        // A null selected info leaves both the strip and mSelectedIndex as they are.
        if (selected == null) {
            return;
        }

        List<Navigator.Label> labels = mInfoManager.getLabels();
        // The first label whose info equals the selected one wins; if none match, mSelectedIndex
        // keeps its old value. setSelectedItem is called only when the strip shows a different
        // item.
        for (int i = 0; i < labels.size(); i++) {
            NavigatorInfo desc = labels.get(i).getNavigatorInfo();
            // 使用 equals 而不是引用相等
            if (desc != null && desc.equals(selected)) {
                mSelectedIndex = i;
                if (mTopNavigation.getSelectedItem() != i) {
                    mTopNavigation.setSelectedItem(i);
                }
                break;
            }
        }
    }

    public void selectLabel(int selIndex) {
        List<Navigator.Label> labels = mInfoManager.getLabels();
        // Out-of-range indexes are ignored. A valid index is stored even before the strip exists,
        // so the next syncAllLabelsToNavigation applies it.
        if (selIndex < 0 || selIndex >= labels.size()) {
            return;
        }
        mSelectedIndex = selIndex;

        if (null != mTopNavigation) {
            mTopNavigation.setSelectedItem(selIndex);
        }
    }

    /**
     * 显示 TopNavigation 并隐藏内容操作栏的折叠标题。
     */
    public void showKeepSpace() {
        if (mTopNavigation == null) {
            return;
        }
        // Attaching first places the strip in the bar before it is shown, and syncing before
        // setVisibility lets it appear on the current selection.
        ensureAttachedToCenter();
        updateContentActionBarCollapseTitleVisible(View.GONE);
        syncSelectionFromInfoManager();
        if (mTopNavigation.getVisibility() != View.VISIBLE) {
            mTopNavigation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showKeepSpace: the collapse title returns and the strip becomes GONE so it takes
     * no space; the selection is not re-synced here.
     */
    public void hideKeepSpace() {
        if (mTopNavigation == null) {
            return;
        }
        ensureAttachedToCenter();
        updateContentActionBarCollapseTitleVisible(View.VISIBLE);
        if (mTopNavigation.getVisibility() != View.GONE) {
            mTopNavigation.setVisibility(View.GONE);
        }
    }


    public void updateContentActionBarCollapseTitleVisible(int visible) {
        // Does nothing before an action bar is set or when F() returns null.
        if (mContentActionBar != null) {
            ActionBarView actionBarView = mContentActionBar.F();
            if (null != actionBarView) {
                actionBarView.setCollapseTitleVisibility(visible);
            }
        }
    }

    /**
     * 结束当前活动的操作模式（例如上下文操作栏）。
     */
    public void finishActionMode() {
        // Only bars of type o_2 are handled; for them, field a gets finish() when it is non-null,
        // and any other bar type is left unchanged.
        if (mContentActionBar instanceof miuix.appcompat.internal.app.widget.o_2) {
            ColumnDataStrategy mode = ((miuix.appcompat.internal.app.widget.o_2) mContentActionBar).a;
            if (mode != null) {
                mode.finish();
            }
        }
    }

    /**
     * 获取最后选择的索引。
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * 检查 TopNavigation 是否当前可见。
     */
    public boolean isTopNavigationVisible() {
        // False before the first setActionBar, and also when the strip is INVISIBLE or GONE.
        return null != mTopNavigation && mTopNavigation.getVisibility() == View.VISIBLE;
    }

    public void selectLabelById(int iconResId) {
        // Looks the label up by id and stores its position from indexOf on getLabels(); when
        // findLabel returns null, nothing changes.
        Navigator.Label label = mInfoManager.findLabel(iconResId);
        if (null != label) {
            List<Navigator.Label> labels = mInfoManager.getLabels();
            mSelectedIndex = labels.indexOf(label);

            if (null != mTopNavigation) {
                mTopNavigation.setSelectedItem(mSelectedIndex);
            }
        }
    }
}
