// Stand-in for miuix.navigator.Navigator (MIUI's miuix navigator library): the handle a screen built on
// NavigatorActivity uses to move between its panes (navigation, content, secondary content). The base
// navigator (NavigatorImpl) does the work; "miuix.content" and "miuix.secondaryContent" name its panes.
// Its categories' rows (a title, then the rows of the category's adapter) fill the navigation pane.
package miuix.navigator;

import android.content.Context;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import miuix.navigator.adapter.CategoryAdapter;
import miuix.navigator.app.NavigatorActivity;
import miuix.navigator.draganddrop.NavigatorDragListener;
import miuix.navigator.navigatorinfo.NavigatorInfo;

public abstract class Navigator {
    public static final String TAG_CONTENT = "miuix.content";
    public static final String TAG_SECONDARY_CONTENT = "miuix.secondaryContent";

    /** Pane layouts: C compact (one pane at a time), the others show those panes side by side. */
    public enum Mode { C, NC, LC, NLC }

    public enum Zone { Navigation, Content, SecondaryContent }

    /** The navigator of the pane that holds the fragment (its own tag or that of a parent fragment). */
    public static Navigator get(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (!(activity instanceof NavigatorActivity)) {
            return null;
        }
        NavigatorImpl base = ((NavigatorActivity) activity).getNavigator();
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            Navigator byTag = f.getTag() != null ? base.getByTag(f.getTag()) : null;
            if (byTag != null) {
                return byTag;
            }
        }
        return base;
    }

    public abstract NavigatorImpl getBaseNavigator();

    public abstract String getTag();

    public abstract FragmentManager getFragmentManager();

    public abstract int getViewId();

    public Navigator getByTag(String tag) {
        return getBaseNavigator().getByTag(tag);
    }

    public Context getContext() {
        return getBaseNavigator().getContext();
    }

    public void navigate(NavigatorInfo info) {
        getBaseNavigator().navigate(info, this);
    }

    public Mode getNavigationMode() {
        return getBaseNavigator().getNavigationMode();
    }

    public NavigatorStrategy getStrategy() {
        return getBaseNavigator().getStrategy();
    }

    public void setStrategy(NavigatorStrategy strategy) {
        getBaseNavigator().setStrategy(strategy);
    }

    public boolean isContentOpen() {
        return getBaseNavigator().isContentOpen();
    }

    public void openContent() {
        openContent(true);
    }

    public void openContent(boolean animate) {
        getBaseNavigator().setContentOpen(true);
    }

    public void closeContent() {
        closeContent(true);
    }

    public void closeContent(boolean animate) {
        getBaseNavigator().setContentOpen(false);
    }

    public int getContentVisibility() {
        return getBaseNavigator().getContentVisibility();
    }

    /** Makes this navigator's pane the one in front (in compact mode the secondary content is shown over the content; side by side both are in front). */
    public void requestFocus() {
        requestFocus(true);
    }

    public void requestFocus(boolean animate) {
        if (getNavigationMode() == Mode.C) {
            getBaseNavigator().setContentOpen(TAG_SECONDARY_CONTENT.equals(getTag()));
        }
    }

    public boolean isFocused() {
        return getBaseNavigator().isContentOpen() == TAG_SECONDARY_CONTENT.equals(getTag())
                || getNavigationMode() != Mode.C;
    }

    public boolean canPopContent() {
        FragmentManager fm = getFragmentManager();
        return fm != null && fm.getBackStackEntryCount() > 0;
    }

    public void popToRoot(Zone zone) {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        getBaseNavigator().updateOnBackPressedCallbackEnabled();
    }

    public NavigatorInfo getCurrentInfo() {
        return getBaseNavigator().getCurrentInfo();
    }

    public void addNavigatorStateListener(NavigatorStateListener listener) {
        getBaseNavigator().mStateListeners.add(listener);
    }

    public void removeNavigatorStateListener(NavigatorStateListener listener) {
        getBaseNavigator().mStateListeners.remove(listener);
    }

    public void addNavigatorFragmentListener(NavigatorFragmentListener listener) {
        getBaseNavigator().mFragmentListeners.add(listener);
    }

    public void removeNavigatorFragmentListener(NavigatorFragmentListener listener) {
        getBaseNavigator().mFragmentListeners.remove(listener);
    }

    public Label newLabel(int id) {
        return new Label(id);
    }

    public void addLabel(Label label) {
        getBaseNavigator().mLabels.add(label);
    }

    public Category newCategory(int id) {
        Category category = new Category(id);
        category.mNavigator = this;
        return category;
    }

    public Category newCategory(int id, int parentId) {
        return newCategory(id);
    }

    public void addCategory(Category category) {
        getBaseNavigator().mCategories.add(category);
        getBaseNavigator().mNavigationAdapter.addAdapter(new TitleAdapter(category));
        getBaseNavigator().mNavigationAdapter.addAdapter(category.mAdapter);
    }

    /** A category's title row in the navigation pane, shown while the category has a title and rows. */
    private static class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Category mCategory;

        TitleAdapter(Category category) {
            mCategory = category;
            category.mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCategory.getTitle() != null && mCategory.mAdapter.getItemCount() > 0 ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView title = new TextView(parent.getContext());
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding / 2);
            return new RecyclerView.ViewHolder(title) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mCategory.getTitle());
        }
    }

    /** Navigates to the label with that id; false when there is none. */
    public boolean selectNavigationItem(int id, boolean animate) {
        for (Label label : getBaseNavigator().mLabels) {
            if (label.getId() == id && label.getNavigatorInfo() != null) {
                navigate(label.getNavigatorInfo());
                return true;
            }
        }
        return false;
    }

    public void setHideSecondaryContentInNlc(boolean hide) {
        getBaseNavigator().mHideSecondaryContentInNlc = hide;
    }

    public void setContentWidthRatio(float ratio) {
        getBaseNavigator().setContentWidthRatio(ratio);
    }

    public void immerseSecondaryContent(boolean immerse) {
    }

    /** The bottom navigation tabs (empty until the screen adds items). */
    public Menu getBottomTabMenu() {
        return getBaseNavigator().mBottomTabMenu;
    }

    /** Checks the bottom tab at that position. */
    public void selectTab(int index) {
        Menu menu = getBottomTabMenu();
        if (index >= 0 && index < menu.size()) {
            menu.getItem(index).setChecked(true);
        }
    }

    /** A navigation item: title, icon and the info it navigates to. */
    public static class Label {
        private final int mId;
        private CharSequence mTitle;
        private int mIcon;
        private NavigatorInfo mNavigatorInfo;

        public Label(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        public void setTitle(CharSequence title) {
            mTitle = title;
        }

        public CharSequence getTitle() {
            return mTitle;
        }

        public void setIcon(int icon) {
            mIcon = icon;
        }

        public int getIcon() {
            return mIcon;
        }

        public void setNavigatorInfo(NavigatorInfo info) {
            mNavigatorInfo = info;
        }

        public NavigatorInfo getNavigatorInfo() {
            return mNavigatorInfo;
        }
    }

    /** A titled group of navigation items. */
    public static class Category {
        private final int mId;
        private CharSequence mTitle;
        private boolean mCollapsable;
        private Navigator mNavigator;
        private CategoryAdapter<?> mAdapter;
        private NavigatorDragListener mDragListener;

        public Category(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        public void setTitle(CharSequence title) {
            mTitle = title;
        }

        public CharSequence getTitle() {
            return mTitle;
        }

        public void setCollapsable(boolean collapsable) {
            mCollapsable = collapsable;
        }

        public boolean isCollapsable() {
            return mCollapsable;
        }

        /** The rows of the category; a tap on one navigates on the navigator that made the category. */
        public void setAdapter(CategoryAdapter<?> adapter) {
            mAdapter = adapter;
            adapter.setNavigator(mNavigator);
        }

        public void setNavigatorDragListener(NavigatorDragListener listener) {
            mDragListener = listener;
        }
    }
}
