// Stand-in for miuix.navigator.adapter.CategoryAdapter (MIUI's miuix navigator library): the items of
// one navigation category as a RecyclerView adapter. Each row is inflated from the given layout (title,
// icon and a widget frame at its end that the widget provider fills); a tap navigates to the item's
// NavigatorInfo on the category's navigator. An optional footer row closes the list. A long press starts
// editing: taps then select rows and the edit listener hears of each change of the selection (miuix's
// edit action bar, which would run the edit menus, is not part of this stand-in).
package miuix.navigator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import miuix.navigator.Navigator;
import miuix.navigator.navigatorinfo.NavigatorInfo;

public abstract class CategoryAdapter<T extends CategoryAdapter.Item> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /** One row: title, icon and where a tap on it leads. */
    public static class Item {
        private final CharSequence mTitle;
        private final int mIcon;
        private NavigatorInfo mNavigatorInfo;

        public Item(CharSequence title, int icon) {
            mTitle = title;
            mIcon = icon;
        }

        public CharSequence getTitle() {
            return mTitle;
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

    /** An action offered while the category is edited: key, title, icon, how it shows, enabled, visible. */
    public static class EditMenu {
        public final int key;
        public final int title;
        public final int icon;
        public final int showAsAction;
        public final boolean enabled;
        public final boolean visible;

        public EditMenu(int key, int title, int icon, int showAsAction, boolean enabled, boolean visible) {
            this.key = key;
            this.title = title;
            this.icon = icon;
            this.showAsAction = showAsAction;
            this.enabled = enabled;
            this.visible = visible;
        }
    }

    /** Whether and how the category can be edited. */
    public static class EditConfig {
        private final boolean mEditable;
        private final boolean mShowEditWidget;
        private final List<EditMenu> mMenus = new ArrayList<>();

        public EditConfig(boolean showEditWidget, boolean editable) {
            mShowEditWidget = showEditWidget;
            mEditable = editable;
        }

        /** An editable list: rows are selected and reordered while edited. */
        public static EditConfig listConfig(boolean showEditWidget) {
            return new EditConfig(showEditWidget, true);
        }

        public static EditConfig uneditableConfig() {
            return new EditConfig(false, false);
        }

        public EditConfig addMenu(EditMenu menu) {
            mMenus.add(menu);
            return this;
        }

        public List<EditMenu> getEditMenu() {
            return mMenus;
        }

        public boolean editable() {
            return mEditable || getEditMenu() != null && !getEditMenu().isEmpty();
        }

        public boolean multiChoiceMode() {
            return mEditable;
        }

        public boolean allowReorder() {
            return mEditable;
        }

        public boolean showEditWidget() {
            return mShowEditWidget;
        }

        public boolean showEmptyCategoryEditWidget() {
            return mShowEditWidget;
        }

        public boolean hideWhenEmpty() {
            return false;
        }
    }

    public interface EditListener {
        /** The selection changed; menu holds the edit actions, which the listener may disable. */
        default void onSelectionChanged(CategoryAdapter<?> adapter, int[] positions, android.view.Menu menu) {
        }

        /** The action with this key was picked for the selected rows; true when it was handled. */
        boolean onEditAction(CategoryAdapter<?> adapter, int key, int[] positions);
    }

    private final List<T> mItems;
    private final int mLayoutRes;
    private final LayoutWidgetProvider<T> mWidgetProvider;
    private final EditConfig mEditConfig;
    private EditListener mEditListener;
    private FooterAdapter mFooterAdapter;
    private Navigator mNavigator;
    private boolean mShowIconOnEdit;
    private boolean mEditing;
    private final TreeSet<Integer> mSelection = new TreeSet<>();

    protected CategoryAdapter(List<T> items, int layoutRes, LayoutWidgetProvider<T> widgetProvider, EditConfig config) {
        mItems = items;
        mLayoutRes = layoutRes;
        mWidgetProvider = widgetProvider;
        mEditConfig = config != null ? config : EditConfig.uneditableConfig();
    }

    /** The navigator that a tap on a row navigates (set when the category is given this adapter). */
    public void setNavigator(Navigator navigator) {
        mNavigator = navigator;
    }

    public LayoutWidgetProvider<T> getWidgetProvider() {
        return mWidgetProvider;
    }

    public void setEditListener(EditListener listener) {
        mEditListener = listener;
    }

    public void setFooterAdapter(FooterAdapter footerAdapter) {
        mFooterAdapter = footerAdapter;
        notifyDataSetChanged();
    }

    public void setShowIconOnEdit(boolean show) {
        mShowIconOnEdit = show;
    }

    /** Starts editing, when the config allows it; nothing is selected yet. */
    public void startEdit() {
        if (mEditConfig.editable() && !mEditing) {
            mEditing = true;
            mSelection.clear();
            notifyDataSetChanged();
        }
    }

    /** Ends editing and drops the selection; apply is whether the edit is kept (reordering). */
    public void finishEdit(boolean apply) {
        if (mEditing) {
            mEditing = false;
            mSelection.clear();
            notifyDataSetChanged();
        }
    }

    private int[] getSelectedPositions() {
        int[] positions = new int[mSelection.size()];
        int i = 0;
        for (int p : mSelection) {
            positions[i++] = p;
        }
        return positions;
    }

    @Override
    public int getItemCount() {
        return mItems.size() + (mFooterAdapter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == mItems.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return mFooterAdapter.onCreateFooterView(parent);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
        ViewGroup frame = view.findViewById(android.R.id.widget_frame);
        if (frame != null && mWidgetProvider != null) {
            mWidgetProvider.onCreateWidget(frame);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            mFooterAdapter.onBindFooterView(holder);
            return;
        }
        T item = mItems.get(position);
        View view = holder.itemView;
        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setText(item.getTitle());
        }
        ImageView icon = view.findViewById(android.R.id.icon);
        if (icon != null) {
            icon.setImageResource(item.getIcon());
            icon.setVisibility(!mEditing || mShowIconOnEdit ? View.VISIBLE : View.GONE);
        }
        ViewGroup frame = view.findViewById(android.R.id.widget_frame);
        if (frame != null && mWidgetProvider != null) {
            mWidgetProvider.onSetupWidget(frame, item, mEditing);
        }
        view.setActivated(mSelection.contains(position));
        view.setOnClickListener(v -> onItemClick(holder.getBindingAdapterPosition()));
        view.setOnLongClickListener(v -> {
            startEdit();
            onItemClick(holder.getBindingAdapterPosition());
            return mEditing;
        });
    }

    private void onItemClick(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        if (mEditing) {
            if (!mSelection.remove(position)) {
                if (!mEditConfig.multiChoiceMode()) {
                    mSelection.clear();
                }
                mSelection.add(position);
            }
            notifyDataSetChanged();
            if (mEditListener != null) {
                mEditListener.onSelectionChanged(this, getSelectedPositions(), null);
            }
        } else if (mNavigator != null && mItems.get(position).getNavigatorInfo() != null) {
            mNavigator.navigate(mItems.get(position).getNavigatorInfo());
        }
    }
}
