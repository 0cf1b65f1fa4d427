/*
 * Tracks which rows of a stable-id RecyclerView adapter are checked and runs an animated edit
 * (multi-choice) mode over the list. Checked rows are stored by item id together with each id's
 * last known position. setItemChecked updates that map and refreshes the row, either by rebinding
 * it or by pushing the state into its visible holder. While edit mode is on, it also reports the
 * change to the listener. startActionMode and finishActionMode share one 300 ms animator whose
 * callbacks walk the visible holders through start, update and stop, rebind the off-screen rows
 * and notify the listener. After a whole-data change, stored positions are matched again by id.
 * setAdapter has to be called before any method that reads the adapter.
 */
package com.miui.pc.feature.todo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ActionMode;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.UIUtils;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.ui.widget.ViewHolderEditableCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miuix.theme.R;
import miuix.view.ActionModeAnimationListener;
import miuix.view.EditActionMode;

public class EditableTodoListWrapper<VH extends RecyclerView.ViewHolder & ViewHolderEditableCallback> {
    public final RecyclerView mRecyclerView;
    private RecyclerView.Adapter<VH> mAdapter;
    // Used to keep the order of checked items.
    // Key: item id; Value: adapter position.
    private LongSparseLongArray mCheckedIdStates;

    // When the adapter changes, we need to get the new position by checked item id
    private static final int CHECK_POSITION_SEARCH_DISTANCE = 20;

    // User defined action mode operation
    private MultiChoiceModeListener mChoiceListener;

    /**
     * Sits between the caller's listener, which may be null, and this class, so that edit-mode
     * events also update the wrapper's own state.
     */
    private class MultiChoiceModeListenerWrapper implements MultiChoiceModeListener {
        private MultiChoiceModeListener mWrapped;
        private boolean mIsForceDarkmode;

        public MultiChoiceModeListenerWrapper(MultiChoiceModeListener wrapped, boolean isForceDarkmode) {
            mWrapped = wrapped;
            mIsForceDarkmode = isForceDarkmode;
        }

        @Override
        public void onStartEditMode() {
            if (mWrapped != null) {
                mWrapped.onStartEditMode();
            }
        }

        @Override
        public void onFinishEditMode() {
            if (mWrapped != null) {
                mWrapped.onFinishEditMode();
            }
            // The checks are dropped when the closing animation stops, not when finishing starts.
            // isInActionMode is already false by then, so the visible holders are refreshed to the
            // non-edit, unchecked look.
            mCheckedIdStates.clear();
            notifyOnScreenItemsChanged();
        }

        @Override
        public void onItemCheckedStateChanged(int position, long id, boolean checked) {
            if(mWrapped != null) {
                mWrapped.onItemCheckedStateChanged(position, id, checked);
            }
        }

        @Override
        public void onAllItemCheckedStateChanged(boolean isAllChecked) {
            // updateCheckStatus has an empty body, so this forwards the call and nothing else.
            updateCheckStatus(mCheckedIdStates.size());
            if (mWrapped != null) {
                mWrapped.onAllItemCheckedStateChanged(isAllChecked);
            }
        }
    }


    /**
     * Holds the edit-mode flag and the animator. Opening and closing reuse the same animator, and
     * isToVisible tells the callbacks which direction is running.
     */
    private class PcEditActionMode {
        private ValueAnimator mActionModeAnimator;
        // false: closing action mode    true: opening action mode
        private boolean isToVisible = false;
        // Data cache. Used when animation exiting.
        private MultiChoiceModeListener mChoiceListener = null;

        /**
         * Rows are refreshed before the animation starts, so each holder already knows the new
         * mode when its onAnimationStart runs.
         */
        void startActionMode(MultiChoiceModeListener multiChoiceModeListener) {
            mChoiceListener = multiChoiceModeListener;
            notifyOnScreenItemsChanged();
            notifyOffScreenItemsChanged();

            // The animator is built lazily on the first start. From then on, the same listeners
            // serve both directions and read isToVisible when each callback fires.
            if (mActionModeAnimator == null) {
                mActionModeAnimator = ValueAnimator.ofFloat(0, 1);
                mActionModeAnimator.setDuration(300);
                mActionModeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mActionModeAnimationListener.onStart(isToVisible);
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mActionModeAnimationListener.onStop(isToVisible);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mActionModeAnimationListener.onStop(isToVisible);
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                mActionModeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mActionModeAnimationListener.onUpdate(isToVisible, ((Float)animation.getAnimatedValue()).floatValue());
                    }
                });
            }
            isToVisible = true;

            // Restarting cancels a run that is still going, so the holders' onAnimationStop is
            // reached before the new pass begins.
            if (mActionModeAnimator.isRunning()) {
                mActionModeAnimator.cancel();
            }
            mActionModeAnimator.start();
        }

        /**
         * This must come after startActionMode, because the animator is only created there; the
         * outer finishActionMode ensures this by checking isInActionMode first. Cancelling before
         * the flag is cleared means an interrupted opening run is stopped with toVisible still
         * true.
         */
        void finishActionMode() {
            if (mActionModeAnimator.isRunning()) {
                mActionModeAnimator.cancel();
            }
            isToVisible = false;
            mActionModeAnimator.start();
        }

        /**
         * The flag flips as soon as finishing begins, so isInActionMode is false for the whole
         * closing animation.
         */
        boolean isInMode() {
            return isToVisible;
        }

        void onItemCheckedStateChanged(int position, long id, boolean checked) {
        }

        /**
         * Drives the visible holders frame by frame. Only the opening start calls onStartEditMode,
         * and only the closing stop calls onFinishEditMode.
         */
        private ActionModeAnimationListener mActionModeAnimationListener = new ActionModeAnimationListener() {
            // Keep on screen ViewHolders that has a non-null value.
            Set<ViewHolderEditableCallback> holders = new HashSet<>();
            @Override
            public void onStart(boolean toVisible) {
                // Collect on screen ViewHolders, call onAnimationStart method.
                holders.clear();
                int childCount = mRecyclerView.getChildCount();
                for (int index = 0; index < childCount; ++index) {
                    View child = mRecyclerView.getChildAt(index);
                    RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                    if (vh instanceof ViewHolderEditableCallback) {
                        ViewHolderEditableCallback holder = (ViewHolderEditableCallback) vh;
                        holders.add(holder);
                        holder.onAnimationStart(toVisible);
                    }
                }
                // Off-screen rows cannot be animated, so they are rebound in the new mode instead.
                if (toVisible) {
                    notifyOffScreenItemsChanged();
                    mChoiceListener.onStartEditMode();
                }
            }
            @Override
            public void onUpdate(boolean toVisible, float progress) {
                // Update on screen ViewHolders, call onAnimationUpdate method.
                int childCount = mRecyclerView.getChildCount();
                for (int index = 0; index < childCount; ++index) {
                    View child = mRecyclerView.getChildAt(index);
                    RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                    if (vh instanceof ViewHolderEditableCallback) {
                        ViewHolderEditableCallback holder = (ViewHolderEditableCallback) vh;
                        // A row that scrolls into view mid-animation missed onStart. It is started
                        // here and added to the set, so that onStop also reaches it.
                        if (!holder.hasAnimationStarted()) {
                            holder.onAnimationStart(toVisible);
                        }
                        holder.onAnimationUpdate(toVisible, progress);
                        holders.add(holder);
                    }
                }
            }
            @Override
            public void onStop(boolean toVisible) {
                for (ViewHolderEditableCallback holder : holders) {
                    holder.onAnimationStop(toVisible);
                }
                holders.clear();
                // On close, hidden rows are rebound first. The wrapper's onFinishEditMode then
                // clears the checks and refreshes the visible rows.
                if (!toVisible) {
                    notifyOffScreenItemsChanged();
                    mChoiceListener.onFinishEditMode();
                }
            }
        };
    }

    // Responsible for managing edit mode state.
    private PcEditActionMode mPcEditActionMode = new PcEditActionMode();

    // Called when the adapter's data set changes as a whole.
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        // Only notifyDataSetChanged-style changes reach this. The item-range callbacks keep their
        // empty defaults, so they never trigger a position check.
        @Override
        public void onChanged() {
            confirmCheckedPositionsById();
        }
    };

    /**
     * No adapter is set yet, so setAdapter must come before any checking call.
     */
    public EditableTodoListWrapper(RecyclerView recyclerView) {
        mCheckedIdStates = new LongSparseLongArray();
        mRecyclerView = recyclerView;
    }

    /**
     * Only the counts are compared. With 0 items and nothing checked, this returns true.
     */
    public boolean isAllItemsChecked() {
        return mAdapter != null && mAdapter.getItemCount() == mCheckedIdStates.size();
    }

    /**
     * Needs a non-null adapter. Passing true suppresses the per-item callback, so the listener
     * gets one onAllItemCheckedStateChanged instead of one call per row.
     */
    public void setAllItemsChecked(boolean checked) {
        final int adapterCount = mAdapter.getItemCount();
        for (int i = 0; i < adapterCount; i++) {
            setItemChecked(i, checked, true);
        }
        if (isInActionMode() && mChoiceListener != null) {
            mChoiceListener.onAllItemCheckedStateChanged(checked);
        }
    }

    /**
     * The new state is the opposite of the current state of the row's id. A view that is not bound
     * to a position is ignored.
     */
    public void toggleItemChecked(View view) {
        HapticFeedbackTool.getInstance().performListItemClick(view);
        int pos = mRecyclerView.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION) {
            setItemChecked(pos, !isItemIdChecked(mAdapter.getItemId(pos)));
        }
    }

    public void setItemChecked(View view, boolean isChecked) {
        int pos = mRecyclerView.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION) {
            setItemChecked(pos, isChecked);
        }
    }

    public void setItemChecked(final int pos, final boolean isChecked) {
        setItemChecked(pos, isChecked, false);
    }

    /**
     * Does nothing when the state would not change. For example, checking id 42 at position 3
     * stores 42 -> 3, and unchecking it deletes key 42.
     */
    private void setItemChecked(final int pos, final boolean isChecked, boolean isAllCheckedState) {
        final long itemId = mAdapter.getItemId(pos);
        final int index = mCheckedIdStates.indexOfKey(itemId);
        if (isChecked != (index >= 0)) {
            if (isChecked) {
                mCheckedIdStates.put(itemId, pos);
            } else {
                mCheckedIdStates.delete(itemId);
            }
            // getViewByItemId returns null for rows that are not attached or not recyclable, so
            // those are rebound through the adapter.
            View childItemView = getViewByItemId(itemId);
            if (childItemView == null) {
                mAdapter.notifyItemChanged(pos);
            } else if (isInActionMode()) {
                updateOnScreenCheckedView(childItemView, pos, itemId);
            }

            if (!isAllCheckedState && isInActionMode() && mChoiceListener != null) {
                mChoiceListener.onItemCheckedStateChanged(pos, itemId, isChecked);
            }
        }
    }

    public void clearChoices() {
        mCheckedIdStates.clear();
    }

    public int getCheckedItemCount() {
        return mCheckedIdStates.size();
    }

    /**
     * Looks the position up among the stored values, so the answer depends on positions being kept
     * current by swapCheckedStates and the data observer.
     */
    public boolean isItemChecked(int pos) {
        int index = mCheckedIdStates.indexOfValue(pos);
        return index >= 0;
    }

    public boolean isItemIdChecked(long id) {
        int index = mCheckedIdStates.indexOfKey(id);
        return index >= 0;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller change the checked state.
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
     * Returns the stored positions in the same index order as getCheckedItemIds, so the two arrays
     * pair up entry by entry.
     */
    public long[] getCheckedItemIndexs() {
        final int count = mCheckedIdStates.size();
        final long[] pos = new long[mCheckedIdStates.size()];
        for (int i = 0; i < count; i++) {
            pos[i] = mCheckedIdStates.valueAt(i);
        }
        return pos;
    }

    /**
     * The ids are read from the adapter as it stands, so call this before the data is swapped.
     * With A at position 2 and B at position 5, a checked A is moved to 5 and a checked B to 2.
     * Unchecked ids stay unchanged.
     */
    public void swapCheckedStates(int fromPos, int toPos) {
        final long fromId = mAdapter.getItemId(fromPos);
        final boolean fromChecked = mCheckedIdStates.indexOfKey(fromId) >= 0;
        final long toId = mAdapter.getItemId(toPos);
        final boolean toChecked = mCheckedIdStates.indexOfKey(toId) >= 0;

        if (fromChecked) {
            mCheckedIdStates.put(fromId, toPos);
        }

        if (toChecked) {
            mCheckedIdStates.put(toId, fromPos);
        }
    }

    protected RecyclerView.Adapter<VH> getAdapter() {
        return mAdapter;
    }

    /**
     * RecyclerView's observable throws when asked to unregister an observer it does not hold. That
     * exception is printed, and setting the adapter carries on.
     */
    public void setAdapter(RecyclerView.Adapter<VH> adapter) {
        if (null != mAdapter) {
            try {
                mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mAdapter = adapter;
        if (adapter != null) {
            // Checks are keyed by item id, so ids must stay the same across data changes.
            if (!mAdapter.hasStableIds()) {
                throw new IllegalArgumentException(
                        "adapter must has stable id");
            }
            mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        }
        mRecyclerView.setAdapter(mAdapter);
        if (adapter != null) {
            // Matches the stored positions against the new adapter's data.
            confirmCheckedPositionsById();
        }
    }

    /**
     * Lets callers detach the observer, for example around a bulk change. While detached,
     * onChanged does not re-match positions. A duplicate register or unregister throws, and the
     * exception is only printed.
     */
    public void registerAdapterDataObserverTemp(boolean isRegister) {
        if (isRegister) {
            try {
                mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startActionMode(MultiChoiceModeListener multiChoiceModeListener) {
        // The caller's listener is wrapped, so ending edit mode also clears the checks.
        mChoiceListener = new MultiChoiceModeListenerWrapper(multiChoiceModeListener, false);
        mPcEditActionMode.startActionMode(mChoiceListener);
    }

    public void finishActionMode() {
        if (!isInActionMode()) {
            // Not in action mode: just drop any previous choices.
            clearChoices();
        } else {
            mPcEditActionMode.finishActionMode();
        }
    }

    public boolean isInActionMode() {
        return mPcEditActionMode.isInMode();
    }

    /**
     * update one visible item aka.ViewHolder
     *
     * @param childItemView passed in child item view.
     * @param pos           represent the position of view in recycler view
     * @param itemId        represent the item id of view in recycler view
     */
    private void updateOnScreenCheckedView(View childItemView, int pos, long itemId) {
        RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(childItemView);
        if (vh != null && vh instanceof ViewHolderEditableCallback) {
            ViewHolderEditableCallback holder = (ViewHolderEditableCallback) vh;
            int index = mCheckedIdStates.indexOfKey(itemId);
            boolean isChecked = index >= 0;
            holder.onUpdateEditable(isInActionMode(), isChecked);
        }
    }

    private void updateCheckStatus(int checkedCount) {
    }

    /**
     * On MiuiX, picks the cancel icon: always the dark icon when dark mode is forced, otherwise
     * the icon that matches night mode. Without MiuiX, the button shows the standard cancel text.
     */
    private void updateActionModeButton1(ActionMode mode, boolean isForceDarkmode) {
        EditActionMode editActionMode = (EditActionMode) mode;
        if (UIUtils.isMiuiXSdkSupported()) {
            if (!isForceDarkmode) {
                if (DisplayUtils.isNightMode()) {
                    editActionMode.setButton(android.R.id.button1, null, R.drawable.miuix_action_icon_cancel_dark);
                } else {
                    editActionMode.setButton(android.R.id.button1, null, R.drawable.miuix_action_icon_cancel_light);
                }
            } else {
                editActionMode.setButton(android.R.id.button1, null, R.drawable.miuix_action_icon_cancel_dark);
            }
        } else {
            editActionMode.setButton(android.R.id.button1, android.R.string.cancel);
        }
    }

    /**
     * Each id is searched for only within 20 places of its old position. For example, id 7 stored
     * at 5 in a 100-item list is searched in positions 0 to 24; if it moved to 30, it counts as
     * gone and is unchecked. An empty adapter drops every check.
     */
    private void confirmCheckedPositionsById() {
        // Re-locate each checked id near its previous position; drop it if it is gone.
        for (int i = 0; i < mCheckedIdStates.size(); ++i) {
            final long id = mCheckedIdStates.keyAt(i);
            final int prevPos = (int) mCheckedIdStates.valueAt(i);
            if (prevPos >= mAdapter.getItemCount() || id != mAdapter.getItemId(prevPos)) {
                int start = Math.max(0, prevPos - CHECK_POSITION_SEARCH_DISTANCE);
                int end = Math.min(prevPos + CHECK_POSITION_SEARCH_DISTANCE, mAdapter.getItemCount());
                boolean found = false;
                for (int searchPos = start; searchPos < end; ++searchPos) {
                    final long searchId = mAdapter.getItemId(searchPos);
                    if (id == searchId) {
                        found = true;
                        // Replacing the value of an existing key keeps the map size the same, so
                        // index i stays valid.
                        mCheckedIdStates.put(id, searchPos);
                        break;
                    }
                }

                if (!found) {
                    mCheckedIdStates.delete(id);
                    // The delete shifts the next entry into index i, so the loop looks at that
                    // index again.
                    --i;
                    if (isInActionMode() && mChoiceListener != null) {
                        // Reports the old position, because the item no longer has a position.
                        mChoiceListener.onItemCheckedStateChanged(prevPos, id, false);
                    }
                }
            }
        }
    }

    /**
     * Only attached rows are considered, and the -1 default marks ids that are not checked.
     */
    public List<RecyclerView.ViewHolder> getCheckedViewHolders() {
        List<RecyclerView.ViewHolder> list = new ArrayList<>();
        int childCount = mRecyclerView.getChildCount();
        int index = 0;
        while (index < childCount) {
            View child = mRecyclerView.getChildAt(index);
            long id = mRecyclerView.getChildItemId(child);
            if (mCheckedIdStates.get(id, -1) != -1) {
                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                if (vh.isRecyclable()) {
                    list.add(vh);
                }
            }
            index++;
        }
        return list;
    }

    /**
     * Scans the attached children one by one. If the item is not on screen, or its holder is
     * marked not recyclable, this returns null.
     */
    private View getViewByItemId(long itemId) {
        int childCount = mRecyclerView.getChildCount();
        int index = 0;
        while (index < childCount) {
            View child = mRecyclerView.getChildAt(index);
            RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
            if (vh.isRecyclable() && mRecyclerView.getChildItemId(child) == itemId) {
                return child;
            }
            index++;
        }
        return null;
    }


    /**
     * Notify off screen items changed.
     */
    private void notifyOffScreenItemsChanged() {
        int childCount = mRecyclerView.getChildCount();
        // Collects the adapter positions of the attached rows. A row that is not bound adds
        // NO_POSITION, which never matches a real index.
        HashSet<Integer> visibleIndexes = new HashSet<>(childCount);
        // Get on screen position.
        for (int index = 0; index < childCount; ++index) {
            View child = mRecyclerView.getChildAt(index);
            int pos = mRecyclerView.getChildAdapterPosition(child);
            visibleIndexes.add(pos);
        }
        // Notify off screen items changed.
        int itemCount = mAdapter != null ? mAdapter.getItemCount() : 0;
        // Rebinds every position not on screen, including cached rows, so each one is drawn in the
        // current mode when it appears. This is linear in the item count, and does nothing when
        // there is no adapter.
        for (int index = 0; index < itemCount; ++index) {
            if (!visibleIndexes.contains(index)) {
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Notify on screen items changed.
     */
    private void notifyOnScreenItemsChanged() {
        // Update on screen ViewHolders, call onUpdateEditable method.
        int childCount = mRecyclerView.getChildCount();
        // Pushes the current mode and checked state straight into each visible holder, without
        // rebinding it.
        for (int index = 0; index < childCount; ++index) {
            View child = mRecyclerView.getChildAt(index);
            RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
            if (vh instanceof ViewHolderEditableCallback) {
                ViewHolderEditableCallback holder = (ViewHolderEditableCallback) vh;
                boolean isInActionMode = isInActionMode();
                int stateIndex = mCheckedIdStates.indexOfKey(mRecyclerView.getChildItemId(child));
                boolean isChecked = stateIndex >= 0;
                holder.onUpdateEditable(isInActionMode, isChecked);
            }
        }
    }

    public RecyclerView getView() {
        return mRecyclerView;
    }

    /**
     * onStartEditMode is called when the opening animation starts, and onFinishEditMode when the
     * closing animation stops. The checked-state callbacks come only while edit mode is on.
     */
    public interface MultiChoiceModeListener {
        void onStartEditMode();
        void onFinishEditMode();
        void onItemCheckedStateChanged(int position, long id, boolean checked);
        void onAllItemCheckedStateChanged(boolean isAllChecked);
    }
}
