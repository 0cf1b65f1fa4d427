package com.miui.todo.base;

import android.content.res.Resources;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.UIUtils;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.ui.widget.ViewHolderEditableCallback;
import com.miui.todo.feature.todolist.TodoListAdapter;

import java.util.HashSet;
import java.util.Set;

import miuix.appcompat.app.Fragment;
import miuix.theme.R;
import miuix.view.ActionModeAnimationListener;
import miuix.view.EditActionMode;

public class EditableRecyclerViewWrapper<VH extends RecyclerView.ViewHolder & ViewHolderEditableCallback> {
    private final RecyclerView mRecyclerView;
    private RecyclerView.Adapter<VH> mAdapter;
    /**
     * Only onChanged is overridden, so only full data-set changes trigger position reconciliation;
     * range notifications leave stored positions untouched.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            confirmCheckedPositionsById();
        }
    };
    /**
     * Non-null only from the moment the wrapped listener accepts onCreateActionMode until
     * onDestroyActionMode; isInActionMode and every listener callback here depend on it.
     */
    private ActionMode mActionMode;
    private MultiChoiceModeListener mChoiceListener;
    /**
     * Keys are checked item ids and values are the adapter position each was last seen at, so the
     * size is the checked count.
     */
    private LongSparseLongArray mCheckedIdStates = new LongSparseLongArray();
    /**
     * Half-width of the window that confirmCheckedPositionsById scans around a stale position.
     */
    private static final int CHECK_POSITION_SEARCH_DISTANCE = 20;

    public EditableRecyclerViewWrapper(RecyclerView rv) {
        mRecyclerView = rv;
    }

    public boolean isAllItemsChecked() {
        if (mAdapter == null) {
            return false;
        }
        return ((TodoListAdapter) mAdapter).getItemCountWithoutHeader() == mCheckedIdStates.size();
    }

    /**
     * Same count-only comparison as isAllItemsChecked, here against the unfinished count.
     */
    public boolean isAllUnfinishItemsChecked() {
        if (mAdapter == null) {
            return false;
        }
        return ((TodoListAdapter) mAdapter).getUnfinishItemCount() == mCheckedIdStates.size();
    }

    public boolean isAllFinishedItemsChecked() {
        if (mAdapter == null) {
            return false;
        }
        return ((TodoListAdapter) mAdapter).getFinishedItemCount() == mCheckedIdStates.size();
    }

    /**
     * Walks every adapter position, header included, with fromSelectAll set so per-item callbacks
     * are suppressed; a single onAllItemCheckedStateChanged afterwards refreshes the title once.
     */
    public void setAllItemsChecked(boolean value) {
        int totalCount = mAdapter.getItemCount();
        for (int i = 0; i < totalCount; i++) {
            setItemChecked(i, value, true);
        }
        if (mActionMode != null && mChoiceListener != null) {
            mChoiceListener.onAllItemCheckedStateChanged(mActionMode, value);
        }
    }

    public void toggleItemChecked(View view) {
        HapticFeedbackTool.getInstance().performListItemClick(view);
        // Views with no adapter position are ignored; the new state is the inverse of whether the
        // id is checked now.
        int position = mRecyclerView.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            setItemChecked(position, !isItemIdChecked(mAdapter.getItemId(position)));
        }
    }

    public void setItemChecked(View view, boolean value) {
        // Only views laid out by a RecyclerView carry RecyclerView.LayoutParams, so any other view
        // is ignored.
        if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            final int position = mRecyclerView.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION) {
                setItemChecked(position, value);
            }
        }
    }

    public void setItemChecked(int position, boolean value) {
        setItemChecked(position, value, false);
    }

    /**
     * Looks up the id at the position, updates the map, refreshes the row, then notifies the
     * listener unless the call comes from select-all.
     */
    private void setItemChecked(int position, boolean value, boolean fromSelectAll) {
        long itemId = mAdapter.getItemId(position);
        boolean ischecked = mCheckedIdStates.indexOfKey(itemId) >= 0;
        // Nothing happens when the state already matches, or for ids below -1.
        if (value != ischecked && itemId > -2L) {
            if (value) {
                mCheckedIdStates.put(itemId, position);
            } else {
                mCheckedIdStates.delete(itemId);
            }
            // An attached row is refreshed through its holder right away; otherwise the position
            // is marked changed so it rebinds when shown.
            View view = getViewByItemId(itemId);
            if (view == null) {
                mAdapter.notifyItemChanged(position);
            } else {
                updateOnScreenCheckedView(view, position, itemId);
            }
            if (!fromSelectAll && mActionMode != null && mChoiceListener != null) {
                mChoiceListener.onItemCheckedStateChanged(mActionMode, position, itemId, value);
            }
        }
    }

    /**
     * Reads the ids now at both positions and gives each checked one the other position, so it
     * must run while the adapter still reports the order before the move. For example, a checked
     * id at 2 swapped with 3 is stored at 3.
     */
    public void swapCheckedStates(int position1, int position2) {
        long posId1 = mAdapter.getItemId(position1);
        boolean isCheck1 = mCheckedIdStates.indexOfKey(posId1) >= 0;
        long posId2 = mAdapter.getItemId(position2);
        boolean isCheck2 = mCheckedIdStates.indexOfKey(posId2) >= 0;
        if (isCheck1) {
            mCheckedIdStates.put(posId1, position2);
        }
        if (isCheck2) {
            mCheckedIdStates.put(posId2, position1);
        }
    }

    public void clearChoices() {
        mCheckedIdStates.clear();
    }

    public int getCheckedItemCount() {
        return mCheckedIdStates.size();
    }

    /**
     * Matches by stored position, not by id, so it is only as current as the last reconciliation
     * or swap.
     */
    public boolean isItemChecked(int position) {
        return mCheckedIdStates.indexOfValue(position) >= 0;
    }

    public boolean isItemIdChecked(long id) {
        return mCheckedIdStates.indexOfKey(id) >= 0;
    }

    /**
     * Returns the live map, so callers that change it change this selection.
     */
    public LongSparseLongArray getCheckedItems() {
        return mCheckedIdStates;
    }

    public long[] getCheckedItemIds() {
        final int count = mCheckedIdStates.size();
        final long[] ids = new long[mCheckedIdStates.size()];
        for (int i = 0; i < count; i++) {
            ids[i] = mCheckedIdStates.keyAt(i);
        }
        return ids;
    }

    /**
     * Entries line up with getCheckedItemIds because both walk the same map by index.
     */
    public long[] getCheckedItemIndexs() {
        final int count = mCheckedIdStates.size();
        final long[] ids = new long[mCheckedIdStates.size()];
        for (int i = 0; i < count; i++) {
            ids[i] = mCheckedIdStates.valueAt(i);
        }
        return ids;
    }

    protected RecyclerView.Adapter<VH> getAdapter() {
        return mAdapter;
    }

    public RecyclerView getView() {
        return mRecyclerView;
    }

    /**
     * Swaps the data observer onto the new adapter, installs it in the RecyclerView and re-checks
     * stored positions; a null adapter clears the view's adapter.
     */
    public void setAdapter(RecyclerView.Adapter<VH> adapter) {
        if (mAdapter != null) {
            // Unregistering throws if the observer was never registered; the exception is printed
            // and ignored.
            try {
                mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAdapter = adapter;
        //must has stable id
        if (mAdapter != null) {
            if (mAdapter.hasStableIds()) {
                mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
            } else {
                throw new IllegalArgumentException("adapter must has stable id");
            }
        }
        mRecyclerView.setAdapter(mAdapter);
        if (mAdapter != null) {
            // Re-checks the saved ids against the new adapter so positions follow their items and
            // entries that cannot be placed are dropped.
            confirmCheckedPositionsById();
        }
    }

    /**
     * This variant never forces the dark cancel icon.
     */
    public void startActionMode(MultiChoiceModeListener choiceModeListener, Fragment fragment) {
        mChoiceListener = new MultiChoiceModeListenerWrapper(choiceModeListener, false);
        fragment.startActionMode(mChoiceListener);
    }

    public void startActionMode(MultiChoiceModeListener choiceModeListener) {
        startActionMode(choiceModeListener, false);
    }

    public void startActionMode(MultiChoiceModeListener choiceModeListener, boolean isForceDarkMode) {
        mChoiceListener = new MultiChoiceModeListenerWrapper(choiceModeListener, isForceDarkMode);
        mRecyclerView.startActionMode(mChoiceListener);
    }

    public void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    public boolean isInActionMode() {
        return mActionMode != null;
    }

    /**
     * Reads the checked flag back from the map after the update and passes the current edit state
     * with it.
     */
    private void updateOnScreenCheckedView(View view, int position, long id) {
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
        if (holder != null && holder instanceof ViewHolderEditableCallback) {
            boolean isChecked = mCheckedIdStates.indexOfKey(id) >= 0;
            ((ViewHolderEditableCallback) holder).onUpdateEditable(isInActionMode(), isChecked);
        }
    }

    /**
     * Uses the dark cancel icon when dark mode is forced or night mode is on, and the light one
     * otherwise; without MiuiX SDK support the button shows the cancel text instead.
     */
    private void updateActionModeButton1(ActionMode mode, boolean isForceDarkMode) {
        EditActionMode actionMode = (EditActionMode) mode;
        if (UIUtils.isMiuiXSdkSupported()) {
            if (!isForceDarkMode) {
                if (DisplayUtils.isNightMode()) {
                    actionMode.setButton(android.R.id.button1, null, R.drawable.miuix_action_icon_cancel_dark);
                } else {
                    actionMode.setButton(android.R.id.button1, null, R.drawable.miuix_action_icon_cancel_light);
                }
            } else {
                actionMode.setButton(android.R.id.button1, null, R.drawable.miuix_action_icon_cancel_dark);
            }
        } else {
            actionMode.setButton(android.R.id.button1, android.R.string.cancel);

        }
    }

    /**
     * With zero checked the title asks the user to select items; otherwise it shows the plural
     * count, e.g. 3 gives the three-items form formatted with 3.
     */
    private void updateCheckStatus(ActionMode mode, int checkedItemCount) {
        if (mode != null) {
            final Resources res = mRecyclerView.getResources();
            if (checkedItemCount == 0) {
                mode.setTitle(res.getString(miuix.hybrid.R.string.miuix_appcompat_select_item));
            } else {
                mode.setTitle(String.format(res.getQuantityString(
                        miuix.hybrid.R.plurals.miuix_appcompat_items_selected, checkedItemCount), checkedItemCount));
            }
            // While a drag is running, the menu group is left as it is.
            if (!((TodoListAdapter) mAdapter).isInDrag()) {
                // Menu items are enabled only while something is selected.
                mode.getMenu().setGroupEnabled(0, checkedItemCount != 0);
            }
        }
    }

    /**
     * Enabling goes through updateCheckStatus, so the menu only becomes active when something is
     * checked and no drag is running.
     */
    public void setActionModeMenuEnable(boolean enable) {
        if (mActionMode != null) {
            if (enable) {
                updateCheckStatus(mActionMode, mCheckedIdStates.size());
            } else {
                mActionMode.getMenu().setGroupEnabled(0, false);
            }
        }
    }

    /**
     * For each checked entry, confirms that the stored position still holds that id, searches
     * nearby when it does not, and drops entries that cannot be placed.
     */
    private void confirmCheckedPositionsById() {
        boolean isChanged = false;
        for (int i = 0; i < mCheckedIdStates.size(); i++) {
            final long id = mCheckedIdStates.keyAt(i);
            final int lastPos = (int) mCheckedIdStates.valueAt(i);
            final long lastPosId = mAdapter.getItemId(lastPos);
            // When the stored position yields NO_ID, the entry is dropped without setting
            // isChanged or calling the listener.
            if (lastPosId == RecyclerView.NO_ID) {
                mCheckedIdStates.delete(id);
                // Steps back because deleting shifts the later entries down one index.
                i--;
                continue;
            }
            // The item moved: look for it near its last known position.
            if (id != lastPosId) {
                boolean found = false;
                // The window is clamped to the adapter range: with lastPos 5 and 40 items it scans
                // 0 to 24, and with lastPos 30 it scans 10 to 39.
                final int start = Math.max(0, lastPos - CHECK_POSITION_SEARCH_DISTANCE);
                final int end = Math.min(lastPos + CHECK_POSITION_SEARCH_DISTANCE, mAdapter.getItemCount());
                for (int searchPos = start; searchPos < end; searchPos++) {
                    final long searchPosId = mAdapter.getItemId(searchPos);
                    if (id == searchPosId) {
                        found = true;
                        mCheckedIdStates.put(id, searchPos);
                        break;
                    }
                }

                // An item not found within the window counts as unchecked, and the listener is
                // told with its old position.
                if (!found) {
                    mCheckedIdStates.delete(id);
                    i--;
                    isChanged = true;
                    if (mActionMode != null && mChoiceListener != null) {
                        mChoiceListener.onItemCheckedStateChanged(mActionMode, lastPos, id, false);
                    }
                }
            }
        }
        // Invalidating makes the action mode re-run onPrepareActionMode after entries were
        // removed.
        if (isChanged && mActionMode != null) {
            mActionMode.invalidate();
        }
    }

    /**
     * Linear scan of attached children only; null means the item is not on screen.
     */
    private View getViewByItemId(long itemId) {
        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mRecyclerView.getChildAt(i);
            long childId = mRecyclerView.getChildItemId(view);
            if (childId == itemId) {
                return view;
            }
        }
        return null;
    }

    /**
     * Collects the adapter positions of attached rows, then marks every other position changed so
     * cached or pooled rows rebind with the current edit state.
     */
    private void notifyOffScreenItemsChanged() {
        int childCount = mRecyclerView.getChildCount();
        HashSet<Integer> onScreenIds = new HashSet<>(childCount);
        for (int i = 0; i < childCount; i++) {
            View view = mRecyclerView.getChildAt(i);
            onScreenIds.add(mRecyclerView.getChildAdapterPosition(view));
        }
        if (mAdapter != null) {
            int itemCount = mAdapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                if (!onScreenIds.contains(i)) {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Rebinds attached rows directly with the current edit flag and each row's checked state
     * looked up by its id.
     */
    private void notifyOnScreenItemsChanged() {
        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mRecyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
            if (holder instanceof ViewHolderEditableCallback) {
                boolean isEdit = isInActionMode();
                boolean isChecked = mCheckedIdStates.indexOfKey(mRecyclerView.getChildItemId(view)) >= 0;
                ((ViewHolderEditableCallback) holder).onUpdateEditable(isEdit, isChecked);
            }
        }
    }

    /**
     * Adds one callback for select-all, so bulk changes arrive as a single event.
     */
    public interface MultiChoiceModeListener extends AbsListView.MultiChoiceModeListener {
        void onAllItemCheckedStateChanged(ActionMode mode, boolean checked);
    }

    /**
     * Forwards every call to the caller's listener while keeping this wrapper's action-mode field,
     * title, menu and rows in step.
     */
    private class MultiChoiceModeListenerWrapper implements MultiChoiceModeListener {
        private MultiChoiceModeListener mWrapped;

        private boolean mIsForceDarkmode = false;

        public MultiChoiceModeListenerWrapper(MultiChoiceModeListener wrapped, boolean isForceDarkMode) {
            mWrapped = wrapped;
            mIsForceDarkmode = isForceDarkMode;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return mWrapped.onPrepareActionMode(mode, menu);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The field is cleared first so the rebinds below see edit mode as off, and checks are
            // cleared before rebinding so rows show as unchecked.
            mActionMode = null;
            mWrapped.onDestroyActionMode(mode);
            mCheckedIdStates.clear();
            notifyOnScreenItemsChanged();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mActionMode, Menu menu) {
            // The parameter shadows the field. The field is assigned only after the wrapped
            // listener accepts, and before the rebind calls, so they see isInActionMode() as true.
            mActionMode.setTitle(miuix.hybrid.R.string.miuix_appcompat_select_item);
            // If the wrapped listener declines, the field stays null and no row changes.
            if (mWrapped.onCreateActionMode(mActionMode, menu)) {
                updateActionModeButton1(mActionMode, mIsForceDarkmode);
                updateCheckStatus(mActionMode, mCheckedIdStates.size());
                EditableRecyclerViewWrapper.this.mActionMode = mActionMode;
                notifyOnScreenItemsChanged();
                // Off-screen rows are notified now on entry; on exit they are notified only after
                // the hide animation stops.
                notifyOffScreenItemsChanged();
                ((EditActionMode) EditableRecyclerViewWrapper.this.mActionMode)
                        .addAnimationListener(mActionModeAnimationListener);
                return true;
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return mWrapped.onActionItemClicked(mode, item);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            updateCheckStatus(mode, mCheckedIdStates.size());
            mWrapped.onItemCheckedStateChanged(mode, position, id, checked);
        }

        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {
            // Uses the stored action mode rather than the parameter for both the title update and
            // the forwarded call.
            updateCheckStatus(mActionMode, mCheckedIdStates.size());
            mWrapped.onAllItemCheckedStateChanged(mActionMode, checked);
        }

        /**
         * Drives the edit-state transition of attached holders frame by frame while the action
         * mode animates in or out.
         */
        private ActionModeAnimationListener mActionModeAnimationListener = new ActionModeAnimationListener() {
            Set<ViewHolderEditableCallback> holders = new HashSet<>();

            @Override
            public void onStart(boolean show) {
                holders.clear();
            }

            @Override
            public void onUpdate(boolean show, float progress) {
                int childCount = mRecyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = mRecyclerView.getChildAt(i);
                    RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                    if (holder instanceof ViewHolderEditableCallback) {
                        ViewHolderEditableCallback vh = (ViewHolderEditableCallback) holder;
                        // Each holder starts its animation once, even though onUpdate runs on
                        // every frame.
                        if (!vh.hasAnimationStarted()) {
                            vh.onAnimationStart(show);
                        }
                        vh.onAnimationUpdate(show, progress);
                        // Holders are remembered so that onStop also reaches holders that scrolled
                        // away during the animation.
                        holders.add(vh);
                    }
                }
            }

            @Override
            public void onStop(boolean show) {
                for (ViewHolderEditableCallback holder : holders) {
                    holder.onAnimationStop(show);
                }
                holders.clear();
                // After the hide animation, off-screen rows rebind to leave edit state.
                if (!show) {
                    notifyOffScreenItemsChanged();
                }
            }
        };
    }
}
