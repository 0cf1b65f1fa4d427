/*
 * Builds a compact, icon-only list with one row per navigator label, then at most one extra row
 * for the currently selected category item. The adapter fetches that item from the navigator info
 * manager on every count or bind, so the extra row follows the manager's current selection. Labels
 * fill positions 0 to size-1, and the category row sits at position size. Clicking a row navigates
 * to its NavigatorInfo. The notify methods do nothing unless the attach and detach callbacks have
 * marked the adapter attached.
 */
package miuix.navigator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import miuix.navigator.NavigationItem;
import miuix.navigator.Navigator;
import miuix.navigator.NavigatorImpl;
import miuix.navigator.R;
import miuix.navigator.navigatorinfo.NavigatorInfo;
import miuix.navigator.navigatorinfo.NavigatorInfoManager;

public class CollapsedNavigationAdapter extends RecyclerView.Adapter<CollapsedNavigationAdapter.ViewHolder> {
    /**
     * View types follow from position alone: any position below the label count is a label, and
     * any other position is the category row.
     */
    private static final int TYPE_LABEL = 0;
    private static final int TYPE_CATEGORY_ITEM = 1;

    /**
     * Holds only the view with id android.R.id.icon, which the cast requires to be an ImageView in
     * the inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
        }
    }

    private final Navigator mNavigator;
    private final ArrayList<Navigator.Label> mLabels;
    /**
     * Set by onAttachedToRecyclerView and cleared by onDetachedFromRecyclerView; each notify
     * helper returns early while it is false.
     */
    private boolean mAttachedToRecyclerView;

    public CollapsedNavigationAdapter(Navigator navigator) {
        mNavigator = navigator;
        mLabels = new ArrayList<>();
    }

    /**
     * A drawable wins over a resource id, and -1 means there is no resource; otherwise the icon is
     * cleared, so a recycled holder never keeps the previous row's image.
     */
    private void bindIcon(ImageView icon, Navigator.Label label) {
        if (label.getIcon() != null) {
            icon.setImageDrawable(label.getIcon());
        } else if (label.getIconResId() != -1) {
            icon.setImageResource(label.getIconResId());
        } else {
            icon.setImageDrawable(null);
        }
    }

    private void bindIcon(ImageView icon, CategoryAdapter.Item item) {
        if (item.getIcon() != null) {
            icon.setImageDrawable(item.getIcon());
        } else if (item.getIconResId() != -1) {
            icon.setImageResource(item.getIconResId());
        } else {
            icon.setImageDrawable(null);
        }
    }

    /**
     * Returns null for null info, and also when the manager's result is not a
     * CategoryAdapter.Item.
     */
    private CategoryAdapter.Item findCategoryItem(NavigatorInfo info) {
        if (info == null) {
            return null;
        }
        NavigationItem item = getNavigatorInfoManager().findCategoryItem(info);
        if (item instanceof CategoryAdapter.Item) {
            return (CategoryAdapter.Item) item;
        }
        return null;
    }

    private NavigatorInfoManager getNavigatorInfoManager() {
        // The cast requires the base navigator to be a NavigatorImpl, or a ClassCastException is
        // thrown.
        return ((NavigatorImpl) mNavigator.getBaseNavigator()).getNavigatorInfoManager();
    }

    private CategoryAdapter.Item getSelectedCategoryItem() {
        return findCategoryItem(getNavigatorInfoManager().getSelectedInfo());
    }

    private void navigateToLabel(Navigator.Label label, View v) {
        mNavigator.navigate(label.getNavigatorInfo());
    }

    private void navigateToCategoryItem(CategoryAdapter.Item item, View v) {
        mNavigator.navigate(item.getNavigatorInfo());
    }

    /**
     * A matching label refreshes its own row; otherwise a match with the selected category item
     * refreshes the slot after the labels. With 3 labels and that item's info,
     * notifyItemChanged(3) runs.
     */
    private void notifyItemChanged(NavigatorInfo info) {
        if (!mAttachedToRecyclerView || info == null) {
            return;
        }

        // Only the first label with equal info is refreshed.
        for (int i = 0; i < mLabels.size(); i++) {
            if (info.equals(mLabels.get(i).getNavigatorInfo())) {
                notifyItemChanged(i);
                return;
            }
        }
        CategoryAdapter.Item categoryItem = getSelectedCategoryItem();
        if (categoryItem == null || !info.equals(categoryItem.getNavigatorInfo())) {
            return;
        }
        notifyItemChanged(mLabels.size());
    }

    // The selected category item, if any, takes one extra slot after the labels.
    @Override
    public int getItemCount() {
        int count = mLabels.size();
        return getSelectedCategoryItem() != null ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mLabels.size() ? TYPE_LABEL : TYPE_CATEGORY_ITEM;
    }

    /**
     * Rebinds only the category slot, and only if a selected category item exists.
     */
    public void notifyCategoryChanged() {
        if (!mAttachedToRecyclerView) {
            return;
        }
        if (getSelectedCategoryItem() != null) {
            notifyItemChanged(mLabels.size());
        }
    }

    public void notifySelectionChanged(NavigatorInfo oldInfo, NavigatorInfo newInfo) {
        if (!mAttachedToRecyclerView) {
            return;
        }
        // Rebinding everything covers both the activated state of every row and the item count,
        // which depends on whether a category item is selected.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAttachedToRecyclerView = true;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_LABEL) {
            Navigator.Label label = mLabels.get(position);
            bindIcon(viewHolder.icon, label);
            // A null current info leaves every label row unactivated.
            NavigatorInfo currentInfo = mNavigator.getCurrentInfo();
            viewHolder.itemView.setActivated(currentInfo != null && currentInfo.equals(label.getNavigatorInfo()));
            viewHolder.itemView.setOnClickListener(v -> navigateToLabel(label, v));
            CharSequence fill_in_contentDescription = label.getTitle();
            viewHolder.itemView.setContentDescription(fill_in_contentDescription);
        } else if (type == TYPE_CATEGORY_ITEM) {
            // Fetched again at bind time; if the selection has gone since the count was taken, the
            // holder is left as it was.
            CategoryAdapter.Item categoryItem = getSelectedCategoryItem();
            if (categoryItem == null) {
                return;
            }
            bindIcon(viewHolder.icon, categoryItem);
            // This row shows the selected category item, so it is marked activated.
            viewHolder.itemView.setActivated(true);
            viewHolder.itemView.setOnClickListener(v -> navigateToCategoryItem(categoryItem, v));
            CharSequence fill_in_contentDescription = null;
            // Only list and menu category items supply a title; any other item type gets a null
            // content description.
            if (categoryItem instanceof ListCategoryAdapter.Item) {
                fill_in_contentDescription = ((ListCategoryAdapter.Item) categoryItem).getTitle();
            } else if (categoryItem instanceof MenuCategoryAdapter.Item) {
                fill_in_contentDescription = ((MenuCategoryAdapter.Item) categoryItem).getTitle();
            }
            viewHolder.itemView.setContentDescription(fill_in_contentDescription);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Both view types use the same layout.
        View view = inflater.inflate(R.layout.miuix_navigator_item_label_collapsed, viewGroup, false);
        if (view.getBackground() != null) {
            // The row's background starts fully transparent.
            view.getBackground().setAlpha(0);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mAttachedToRecyclerView = false;
    }

    public void updateLabels(ArrayList<Navigator.Label> labels) {
        mLabels.clear();
        // The given labels replace the current ones, and every row is rebound.
        mLabels.addAll(labels);
        notifyDataSetChanged();
    }
}
