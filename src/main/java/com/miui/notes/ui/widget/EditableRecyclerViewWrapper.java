/*
 * Tracks which rows of a RecyclerView are checked during a multi-select action mode and keeps the
 * row views in step with that selection. Checked rows are stored by stable item id, each mapped to
 * its last known adapter position. Single-item changes refresh the matching on-screen holder
 * directly, or ask the adapter to rebind the row when it is not on screen. A wrapper listener
 * records the live action mode, updates its title and menu from the checked count, and drives the
 * holders' enter and exit animations. The adapter must have stable ids and must be set before any
 * checking method is called.
 */
package com.miui.notes.ui.widget;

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
import com.miui.notes.R;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.ui.view.BaseNoteRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miuix.appcompat.app.Fragment;
import miuix.view.ActionModeAnimationListener;
import miuix.view.EditActionMode;

public class EditableRecyclerViewWrapper<VH extends RecyclerView.ViewHolder & ViewHolderEditableCallback> {
    public interface MultiChoiceModeListener extends AbsListView.MultiChoiceModeListener {
        void onAllItemCheckedStateChanged(ActionMode mode, boolean checked);
    }

    /**
     * Number of positions searched on each side of a checked item's last known position when the
     * adapter is replaced.
     */
    private static final int CHECK_POSITION_SEARCH_DISTANCE = 20;
    public final BaseNoteRecyclerView mRecyclerView;
    private RecyclerView.Adapter<VH> mAdapter;
    /**
     * Keys are checked item ids; values are the adapter positions recorded when each item was
     * checked or last found.
     */
    private LongSparseLongArray mCheckedIdStates = new LongSparseLongArray();
    private boolean mAllowDel = true;
    private MultiChoiceModeListener mChoiceListener;
    private ActionMode mActionMode;
    private LongSparseLongArray mMovingIdStates;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
        }
    };

    public EditableRecyclerViewWrapper(BaseNoteRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public boolean isAllItemsChecked() {
        // Compares counts only, so it returns false when there is no adapter and true for an empty
        // adapter with nothing checked.
        return mAdapter != null && mAdapter.getItemCount() == mCheckedIdStates.size();
    }

    public void setAllItemsChecked(boolean checked) {
        int itemCount = mAdapter.getItemCount();
        // Each item is changed silently, so the listener gets one all-items callback instead of
        // one callback per row.
        for (int position = 0; position < itemCount; position++) {
            setItemChecked(position, checked, true);
        }
        notifyAllItemCheckedState(checked);
    }

    public void notifyAllItemCheckedState(boolean checked) {
        if (mActionMode != null && mChoiceListener != null) {
            mChoiceListener.onAllItemCheckedStateChanged(mActionMode, checked);
        }
    }

    public void asyncSetAllItemsChecked(boolean checked) {
        int itemCount = mAdapter.getItemCount();
        for (int position = 0; position < itemCount; position++) {
            // Only the id map changes here; callers must follow with
            // notifyAllItemsCheckedStateAfterAsync to refresh rows, and no listener callback is
            // sent.
            asyncSetItemChecked(position, checked, true);
        }
    }

    public void toggleItemChecked(View view) {
        // getChildAdapterPosition returns NO_POSITION for a view with no current adapter position,
        // so the tap then only gives haptic feedback.
        HapticFeedbackTool.getInstance().performListItemClick(view);
        int position = mRecyclerView.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            setItemChecked(position, !isItemChecked(position));
        }
    }

    public void setItemChecked(View view, boolean checked) {
        int position = mRecyclerView.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            setItemChecked(position, checked);
        }
    }

    public void setItemChecked(int position, boolean checked) {
        setItemChecked(position, checked, false);
    }

    private void setItemChecked(int position, boolean checked, boolean silent) {
        long itemId = mAdapter.getItemId(position);
        // An unchanged state returns early, so the views are not refreshed and the listener is not
        // called.
        boolean currentChecked = mCheckedIdStates.indexOfKey(itemId) >= 0;
        if (checked == currentChecked) {
            return;
        }
        if (checked) {
            mCheckedIdStates.put(itemId, position);
        } else {
            mCheckedIdStates.delete(itemId);
        }
        // A row that is on screen is updated in place, but only while the action mode is active;
        // an off-screen row is rebound through the adapter.
        View childView = getViewByItemId(itemId);
        if (childView == null) {
            mAdapter.notifyItemChanged(position);
        } else {
            if (mActionMode != null) {
                updateOnScreenCheckedView(childView, position, itemId);
            }
        }
        if (!silent) {
            if (mActionMode != null && mChoiceListener != null) {
                mChoiceListener.onItemCheckedStateChanged(mActionMode, position, itemId, checked);
            }
        }
    }

    private void asyncSetItemChecked(int position, boolean checked, boolean silent) {
        // NO_POSITION is skipped here, while setItemChecked has no such check and relies on its
        // callers.
        if (position  == RecyclerView.NO_POSITION) {
            return;
        }
        long itemId = mAdapter.getItemId(position);
        boolean currentChecked = mCheckedIdStates.indexOfKey(itemId) >= 0;
        if (checked != currentChecked) {
            if (checked) {
                mCheckedIdStates.put(itemId, position);
            } else {
                mCheckedIdStates.delete(itemId);
            }
        }
    }

    public void notifyAllItemsCheckedStateAfterAsync() {
        // Walks every adapter position, so the cost grows with the item count and not with the
        // number of visible rows.
        for (int index = 0; index < mAdapter.getItemCount(); index++) {
            long itemId = mAdapter.getItemId(index);
            View childView = getViewByItemId(itemId);
            if (childView == null) {
                mAdapter.notifyItemChanged(index);
            } else {
                if (mActionMode != null) {
                    updateOnScreenCheckedView(childView, index, itemId);
                }
            }
        }
    }

    public void clearChoices() {
        // Only the map is cleared: no views are refreshed and no listener is called.
        mCheckedIdStates.clear();
    }

    public int getCheckedItemCount() {
        return mCheckedIdStates.size();
    }

    /**
     * Looks up the item id currently at the given position among the checked ids.
     */
    public boolean isItemChecked(int position) {
        return mCheckedIdStates.indexOfKey(mAdapter.getItemId(position)) >= 0;
    }

    public boolean isItemIdChecked(long itemId) {
        return mCheckedIdStates.indexOfKey(itemId) >= 0;
    }

    public LongSparseLongArray getCheckedItems() {
        // Returns the field itself, so callers see later changes and any change they make alters
        // the selection.
        return mCheckedIdStates;
    }

    public long[] getCheckedItemIds() {
        int size = mCheckedIdStates.size();
        // Ids are copied in the map's own key order, which need not match adapter order.
        long[] ids = new long[mCheckedIdStates.size()];
        for (int idx = 0; idx < size; idx++) {
            ids[idx] = mCheckedIdStates.keyAt(idx);
        }
        return ids;
    }

    public RecyclerView.Adapter<VH> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(RecyclerView.Adapter<VH> adapter) {
        if (mAdapter != null) {
            // Unregistering is wrapped so that an exception is printed and the swap of adapters
            // continues.
            try {
                mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            // Checked state is keyed by item id, so an adapter without stable ids is rejected
            // before it reaches the RecyclerView.
            if (!mAdapter.hasStableIds()) {
                throw new IllegalArgumentException("adapter must has stable id");
            }
            mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        }
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            // Moves stored positions to where the same ids now sit in the new adapter, and may
            // drop ids it cannot find.
            confirmCheckedPositionsById();
        }
    }

    public void registerAdapterDataObserverTemp(boolean register) {
        if (register){
            try {
                mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startActionMode(MultiChoiceModeListener multiChoiceModeListener, Fragment fragment) {
        // The fragment overload always uses the non-forced-dark cancel button.
        mChoiceListener = new MultiChoiceModeListenerWrapper(multiChoiceModeListener, false);
        fragment.startActionMode(mChoiceListener);
    }

    public void startActionMode(MultiChoiceModeListener multiChoiceModeListener) {
        startActionMode(multiChoiceModeListener, false);
    }

    public void startActionMode(MultiChoiceModeListener multiChoiceModeListener,boolean isForceDarkmode) {
        mChoiceListener = new MultiChoiceModeListenerWrapper(multiChoiceModeListener,isForceDarkmode);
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

    private class MultiChoiceModeListenerWrapper implements MultiChoiceModeListener {
        private MultiChoiceModeListener mWrapped;
        /**
         * When true, the cancel button always uses the dark icon, whatever the night-mode setting.
         */
        private boolean mIsForceDarkmode = false;

        public MultiChoiceModeListenerWrapper(MultiChoiceModeListener wrapped,boolean isForceDarkmode) {
            mWrapped = wrapped;
            mIsForceDarkmode = isForceDarkmode;
        }

        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {
            // Uses the stored mActionMode instead of the passed mode for both the title update and
            // the wrapped call.
            updateCheckStatus(mActionMode, mCheckedIdStates.size());
            mWrapped.onAllItemCheckedStateChanged(mActionMode, checked);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode,
                                              int position, long id, boolean checked) {
            updateCheckStatus(mode, mCheckedIdStates.size());
            mWrapped.onItemCheckedStateChanged(mode, position, id, checked);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.miuix_appcompat_select_item);
            // The action mode is recorded only when the wrapped listener agrees to create it;
            // otherwise the wrapper stays out of action mode.
            if (mWrapped.onCreateActionMode(mode, menu)) {
                updateActionModeButton1(mode, mIsForceDarkmode);
                updateCheckStatus(mode, mCheckedIdStates.size());
                // mActionMode is set before the rows are refreshed, so onUpdateEditable sees
                // isInActionMode() as true.
                mActionMode = mode;
                notifyOnScreenItemsChanged();
                notifyOffScreenItemsChanged();
                ((EditActionMode) mActionMode).addAnimationListener(mActionModeAnimationListener);
                return true;
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return mWrapped.onPrepareActionMode(mode, menu);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // mActionMode is cleared before the wrapped callback runs, and the checks are cleared
            // after it, so the wrapped listener can still read the selection.
            mActionMode = null;
            mWrapped.onDestroyActionMode(mode);
            mCheckedIdStates.clear();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return mWrapped.onActionItemClicked(mode, item);
        }

        private ActionModeAnimationListener mActionModeAnimationListener = new ActionModeAnimationListener() {
            // Collects every holder that took part in the current animation, so each gets exactly
            // one stop call.
            Set<ViewHolderEditableCallback> holders = new HashSet<>();
            @Override
            public void onStart(boolean show) {
                holders.clear();
                int childCount = mRecyclerView.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View childView = mRecyclerView.getChildAt(childIndex);
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childView);
                    if (viewHolder instanceof ViewHolderEditableCallback) {
                        ViewHolderEditableCallback vh = (ViewHolderEditableCallback) viewHolder;
                        holders.add(vh);
                        vh.onAnimationStart(show);
                    }
                }
            }

            @Override
            public void onUpdate(boolean show, float progress) {
                int childCount = mRecyclerView.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View childView = mRecyclerView.getChildAt(childIndex);
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childView);
                    if (viewHolder instanceof ViewHolderEditableCallback) {
                        ViewHolderEditableCallback vh = (ViewHolderEditableCallback) viewHolder;
                        // Rows that became visible after onStart are started late here, so they
                        // join the running animation.
                        if (!vh.hasAnimationStarted()) {
                            vh.onAnimationStart(show);
                        }
                        vh.onAnimationUpdate(show, progress);
                        holders.add(vh);
                    }
                }
            }

            @Override
            public void onStop(boolean show) {
                for (ViewHolderEditableCallback vh : holders) {
                    vh.onAnimationStop(show);
                }
                holders.clear();
                // After the hide animation, every row is rebound so it shows the state for the
                // current action mode.
                if (!show) {
                    notifyOnScreenItemsChanged();
                    notifyOffScreenItemsChanged();
                }
            }
        };

    }

    private void updateOnScreenCheckedView(View view, int position, long id) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
        if (viewHolder == null || !(viewHolder instanceof ViewHolderEditableCallback)) {
            return;
        }
        ViewHolderEditableCallback vh = (ViewHolderEditableCallback) viewHolder;
        // The checked state is read from the map again, not passed in, so the holder always
        // reflects the map.
        boolean checked = mCheckedIdStates.indexOfKey(id) >= 0;
        vh.onUpdateEditable(isInActionMode(), checked);
    }

    private void updateActionModeButton1(ActionMode mode, boolean isForceDarkmode) {
        EditActionMode actionMode = (EditActionMode) mode;
        // With miuix support, forced dark always picks the dark icon; otherwise night mode picks
        // dark and day picks light. Without support, the text cancel label is used.
        if (UIUtils.isMiuiXSdkSupported()){
            if (!isForceDarkmode){
                if (DisplayUtils.isNightMode()){
                    actionMode.setButton(android.R.id.button1,
                            null,
                            R.drawable.miuix_action_icon_cancel_dark);
                }else {
                    actionMode.setButton(android.R.id.button1,
                            null,
                            R.drawable.miuix_action_icon_cancel_light);
                }
            } else {
                actionMode.setButton(android.R.id.button1,
                        null,
                        R.drawable.miuix_action_icon_cancel_dark);
            }
        } else {
            actionMode.setButton(android.R.id.button1, android.R.string.cancel);
        }
    }

    private void updateCheckStatus(ActionMode mode, int checkedCount) {
        if (mode != null) {
            Resources res = mRecyclerView.getResources();
            // For example, a count of 0 shows the plain select title and disables menu group 0; a
            // count of 3 formats the plural string with 3 and enables the group.
            if (checkedCount == 0) {
                String mSelectString = res.getString(R.string.miuix_appcompat_select_item);
                mode.setTitle(mSelectString);
            } else {
                String mSelectString = String.format(
                        res.getQuantityString(R.plurals.miuix_appcompat_items_selected, checkedCount),
                        checkedCount);
                mode.setTitle(mSelectString);
            }
            mode.getMenu().setGroupEnabled(0, checkedCount != 0);
        }
    }

    public void setAllowDelCheckItem(boolean allowDel) {
        // The flag is reset to true after the first mismatched entry in
        // confirmCheckedPositionsById, so a false value only spares that one entry.
        mAllowDel = allowDel;
    }

    private void confirmCheckedPositionsById() {
        boolean checkedStateChanged = false;
        for (int index = 0; index < mCheckedIdStates.size(); index++) {
            long id = mCheckedIdStates.keyAt(index);
            int lastPos = (int) mCheckedIdStates.valueAt(index);
            // An id still at its recorded position needs no search.
            if (id != mAdapter.getItemId(lastPos)) {
                // Look around to see if the ID is nearby. If not, uncheck it.
                final int start = Math.max(0, lastPos - CHECK_POSITION_SEARCH_DISTANCE);
                // For example, lastPos 5 with 10 items searches positions 0 to 9; lastPos 40 with
                // 100 items searches 20 to 59.
                final int end = Math.min(lastPos + CHECK_POSITION_SEARCH_DISTANCE, mAdapter.getItemCount());
                boolean found = false;
                for (int searchPos = start; searchPos < end; searchPos++) {
                    final long searchId = mAdapter.getItemId(searchPos);
                    if (id == searchId) {
                        found = true;
                        // The recorded position is updated, so the next reconciliation starts from
                        // where the item was found.
                        mCheckedIdStates.put(id, searchPos);
                        break;
                    }
                }

                if (!found && mAllowDel) {
                    mCheckedIdStates.delete(id);
                    // The index is stepped back so that the same index is read again after the
                    // removal.
                    index--;
                    if (mActionMode != null && mChoiceListener != null) {
                        mChoiceListener.onItemCheckedStateChanged(mActionMode,
                                lastPos, id, false);
                    }
                    checkedStateChanged = true;
                }
                mAllowDel = true;
            }
        }

        if (checkedStateChanged) {
            if (mActionMode != null) {
                // The action mode is refreshed once, after all entries have been checked, and only
                // if something was unchecked.
                mActionMode.invalidate();
            }
        }
    }

    public List<RecyclerView.ViewHolder> getCheckedViewHolders() {
        List<RecyclerView.ViewHolder> viewHolders = new ArrayList<>();
        int childCount = mRecyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = mRecyclerView.getChildAt(index);
            long childItemId = mRecyclerView.getChildItemId(childView);
            // An id counts as checked when the lookup returns its stored position rather than the
            // NO_ID default.
            if (mCheckedIdStates.get(childItemId, RecyclerView.NO_ID) != RecyclerView.NO_ID) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childView);
                // Holders marked not recyclable are left out, as in getViewByItemId.
                if (viewHolder.isRecyclable()) {
                    viewHolders.add(viewHolder);
                }
            }
        }
        return viewHolders;
    }

    public void cacheMovingItemId() {
        // Takes a snapshot of the current selection; isItemIdMoving returns false until this has
        // been called.
        mMovingIdStates = mCheckedIdStates.clone();
    }

    public LongSparseLongArray getMovingItemIds() {
        return mMovingIdStates;
    }

    public boolean isItemIdMoving(long itemId) {
        if (mMovingIdStates == null) {
            return false;
        }
        return mMovingIdStates.indexOfKey(itemId) >= 0;
    }

    private View getViewByItemId(long itemId) {
        int childCount = mRecyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = mRecyclerView.getChildAt(index);
            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childView);
            // Rows whose holders are not recyclable are treated as absent, so setItemChecked falls
            // back to notifyItemChanged for them.
            if (viewHolder.isRecyclable()) {
                long id = mRecyclerView.getChildItemId(childView);
                if (id == itemId) {
                    return childView;
                }
            }
        }
        return null;
    }

    private void notifyOffScreenItemsChanged() {
        int childCount = mRecyclerView.getChildCount();
        Set<Integer> positions = new HashSet<>(childCount);
        for (int index = 0; index < childCount; index++) {
            View childView = mRecyclerView.getChildAt(index);
            int position = mRecyclerView.getChildAdapterPosition(childView);
            // A child without an adapter position adds NO_POSITION, which never matches a real
            // position in the loop below.
            positions.add(position);
        }
        if (mAdapter != null) {
            int itemCount = mAdapter.getItemCount();
            for (int position = 0; position < itemCount; position++) {
                // For example, with visible positions 3 to 7 and 20 items, positions 0 to 2 and 8
                // to 19 are rebound.
                if (positions.contains(position)) {
                    continue;
                }
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    private void notifyOnScreenItemsChanged() {
        int childCount = mRecyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = mRecyclerView.getChildAt(index);
            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childView);
            if (viewHolder instanceof ViewHolderEditableCallback) {
                // Each visible holder gets the current editable flag and its own checked state
                // from the map.
                boolean editable = isInActionMode();
                long itemId = mRecyclerView.getChildItemId(childView);
                boolean checked = mCheckedIdStates.indexOfKey(itemId) >= 0;
                ((ViewHolderEditableCallback) viewHolder).onUpdateEditable(editable, checked);
            }
        }
    }
}
