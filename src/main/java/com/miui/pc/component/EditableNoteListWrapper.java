/*
 * Tracks which rows of a RecyclerView are selected and shows or hides their checkboxes. The
 * adapter must have stable ids, and mCheckedIdStates maps each selected item id to its last known
 * adapter position. Every selection change goes through the private setItemChecked, which updates
 * the map and then either refreshes the row on screen through ViewHolderEditableCallback or asks
 * the adapter to rebind it, reporting to the listener while in action mode. A data observer
 * re-resolves positions after full change notifications. PcEditActionMode runs a 300 ms animation
 * that fades the checkboxes in or out, and it clears the selection when the exit animation stops.
 */
package com.miui.pc.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ActionMode;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.UIUtils;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.pc.frame.NotesListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miuix.view.ActionModeAnimationListener;
import miuix.view.EditActionMode;

public class EditableNoteListWrapper<VH extends RecyclerView.ViewHolder & ViewHolderEditableCallback> {
    /**
     * Half-width of the window searched when a stored position no longer holds its id: for a
     * stored position of 5 the window covers positions 0 to 24, cut off at the item count.
     */
    private static final int CHECK_POSITION_SEARCH_DISTANCE = 20;
    private RecyclerView.Adapter<VH> mAdapter;

    /**
     * Key is the stable item id and value is an adapter position. Lookups by position
     * (isItemChecked, isAllCheckedItemSticking) are only right while these positions are current.
     */
    private LongSparseLongArray mCheckedIdStates;
    public final RecyclerView mRecyclerView;
    /**
     * Only onChanged is overridden, so only full change notifications re-resolve positions; range
     * notifications such as inserts or removals leave the stored positions as they are.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            confirmCheckedPositionsById();
        }
    };
    private PcEditActionMode mPcEditActionMode;

    public EditableNoteListWrapper(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        this.mPcEditActionMode = new PcEditActionMode();
        this.mCheckedIdStates = new LongSparseLongArray();
    }

    /**
     * With an empty adapter and nothing checked, both counts are 0 and this returns true.
     */
    public boolean isAllItemsChecked() {
        return mAdapter != null && mAdapter.getItemCount() == mCheckedIdStates.size();
    }

    /**
     * The adapter must be set. Per-item callbacks are suppressed so the listener gets one
     * aggregate call instead of one per row, and rows already in the target state are skipped
     * inside setItemChecked.
     */
    public void setAllItemsChecked(boolean checked) {
        int itemCount = mAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            setItemChecked(i, checked, true);
        }
        if (isInActionMode() && mChoiceListener != null) {
            mChoiceListener.onAllItemCheckedStateChanged(checked);
        }
    }

    public void toggleItemChecked(View view) {
        HapticFeedbackTool.getInstance().performListItemClick(view);
        int pos = mRecyclerView.getChildAdapterPosition(view);
        // NO_POSITION means the view has no current adapter position.
        if (pos != RecyclerView.NO_POSITION) {
            // The new state is the opposite of the id's current state, and the listener is told
            // about it.
            setItemChecked(pos, !isItemIdChecked(mAdapter.getItemId(pos)));
        }
    }

    public void setItemChecked(View view, boolean item) {
        int pos = mRecyclerView.getChildAdapterPosition(view);
        // -1 is RecyclerView.NO_POSITION, meaning the view is not bound to a current adapter
        // position.
        if (pos != -1) {
            setItemChecked(pos, item);
        }
    }

    public void setItemChecked(int pos, boolean item) {
        setItemChecked(pos, item, false);
    }

    /**
     * Does nothing when the id is already in the requested state, so there is no rebind and no
     * callback. The position is stored as the value so later lookups can find the row by position.
     */
    private void setItemChecked(int pos, boolean item, boolean suppressListener) {
        long cid = mAdapter.getItemId(pos);
        boolean curr = mCheckedIdStates.indexOfKey(cid) >= 0;
        if (item == curr) {
            return;
        }

        if (item) {
            mCheckedIdStates.put(cid, pos);
        } else {
            mCheckedIdStates.delete(cid);
        }
        // A null view means the row is off screen, or its holder is not recyclable. In both cases
        // a rebind lets the bind code read the new state from this map.
        View v = getViewByItemId(cid);
        if (v == null) {
            mAdapter.notifyItemChanged(pos);
        } else {
            // An attached row is only updated in place during action mode; outside it the new
            // state shows on the row's next bind.
            if (isInActionMode()) {
                updateOnScreenCheckedView(v, pos, cid);
            }
        }
        if (!suppressListener && isInActionMode() && mChoiceListener != null) {
            mChoiceListener.onItemCheckedStateChanged(pos, cid, item);
        }
    }

    /**
     * Only empties the map: rows are not refreshed and the listener is not told.
     */
    public void clearChoices() {
        mCheckedIdStates.clear();
    }

    public int getCheckedItemCount() {
        return mCheckedIdStates.size();
    }

    public boolean isItemChecked(int position) {
        return mCheckedIdStates.indexOfValue(position) >= 0;
    }

    public boolean isItemIdChecked(long cid) {
        return mCheckedIdStates.indexOfKey(cid) >= 0;
    }

    /**
     * Returns the live map itself, so any change the caller makes alters the selection.
     */
    public LongSparseLongArray getCheckedItems() {
        return mCheckedIdStates;
    }

    public long[] getCheckedItemIds() {
        int checkedCount = mCheckedIdStates.size();
        long[] res = new long[mCheckedIdStates.size()];
        for (int i = 0; i < checkedCount; i++) {
            res[i] = mCheckedIdStates.keyAt(i);
        }
        return res;
    }

    protected RecyclerView.Adapter<VH> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(RecyclerView.Adapter<VH> adapter) {
        // Unregistering is wrapped because the observer may already be detached through
        // registerAdapterDataObserverTemp, and unregistering an observer that is not registered
        // throws.
        if (mAdapter != null) {
            try {
                mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAdapter = adapter;

        if (mAdapter != null) {
            // Selection is keyed by getItemId, which only identifies an item across changes when
            // ids are stable.
            if (!mAdapter.hasStableIds()) {
                throw new IllegalArgumentException("adapter must has stable id");
            }
            mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        }

        mRecyclerView.setAdapter(adapter);

        if (adapter != null) {
            // Fits the kept selection to the new adapter: ids not found near their old positions
            // are dropped.
            confirmCheckedPositionsById();
        }
    }

    /**
     * true attaches the observer and false detaches it. Attaching twice or detaching when not
     * attached throws; the exception is printed and the call has no other effect.
     */
    public void registerAdapterDataObserverTemp(boolean isSwipe) {
        if (isSwipe) {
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

    public interface MultiChoiceModeListener {
        void onItemCheckedStateChanged(int pos, long cid, boolean selected);

        void onAllItemCheckedStateChanged(boolean allChecked);
    }

    /**
     * Set only by startActionMode and never cleared here. Every call to it checks isInActionMode
     * first.
     */
    private MultiChoiceModeListener mChoiceListener;

    public void startActionMode(MultiChoiceModeListener listener) {
        // The wrapper forwards each callback and tolerates a null listener.
        MultiChoiceModeListener wrapper = new MultiChoiceModeListenerWrapper(listener, false);
        mChoiceListener = wrapper;
        mPcEditActionMode.startActionMode(wrapper);
    }

    public void finishActionMode() {
        // In action mode the selection is cleared when the exit animation stops; otherwise it is
        // cleared at once, without refreshing rows.
        if (isInActionMode()) {
            mPcEditActionMode.finishActionMode();
        } else {
            clearChoices();
        }
    }

    public boolean isInActionMode() {
        return mPcEditActionMode.isInMode();
    }

    private void updateOnScreenCheckedView(View view, int pos, long cid) {
        RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(view);
        if (vh instanceof ViewHolderEditableCallback) {
            // The checked state is read again from the map; the pos argument is not used.
            boolean isChecked = mCheckedIdStates.indexOfKey(cid) >= 0;
            ((ViewHolderEditableCallback) vh).onUpdateEditable(isInActionMode(), isChecked);
        }
    }

    /**
     * With MiuiX SDK support, button1 gets the dark cancel icon when force-dark is on or night
     * mode is active, and the light icon otherwise. Without that support it gets a text cancel
     * button. The ActionMode must be an EditActionMode.
     */
    private void updateActionModeButton1(ActionMode actionMode, boolean isForceDarkMode) {
        final EditActionMode editActionMode = (EditActionMode) actionMode;
        if (UIUtils.isMiuiXSdkSupported()) {
            if (!isForceDarkMode) {
                if (DisplayUtils.isNightMode()) {
                    editActionMode.setButton(android.R.id.button1, null,
                            miuix.theme.R.drawable.miuix_action_icon_cancel_dark);
                } else {
                    editActionMode.setButton(android.R.id.button1, null,
                            miuix.theme.R.drawable.miuix_action_icon_cancel_light);
                }
            } else {
                editActionMode.setButton(android.R.id.button1, null,
                        miuix.theme.R.drawable.miuix_action_icon_cancel_dark);
            }
        } else {
            editActionMode.setButton(android.R.id.button1, android.R.string.cancel);
        }
    }

    private void updateCheckStatus(int previousCheckState) {
    }

    // Re-resolves stored positions by id near the old position; drops ids no longer found.
    private void confirmCheckedPositionsById() {
        for (int i = 0; i < mCheckedIdStates.size(); i++) {
            long cid = mCheckedIdStates.keyAt(i);
            int pos = (int) mCheckedIdStates.valueAt(i);
            // Only ids whose stored position now holds a different id are searched for.
            if (cid != mAdapter.getItemId(pos)) {
                boolean found = false;
                // Example: stored position 30 with 40 items gives j from 10 up to 39.
                int searchEnd = Math.min(pos + CHECK_POSITION_SEARCH_DISTANCE, mAdapter.getItemCount());
                for (int j = Math.max(0, pos - CHECK_POSITION_SEARCH_DISTANCE); j < searchEnd; j++) {
                    if (cid == mAdapter.getItemId(j)) {
                        found = true;
                        // Putting an existing key only replaces its value, so index i still points
                        // at this entry.
                        mCheckedIdStates.put(cid, j);
                        break;
                    }
                }
                if (!found) {
                    mCheckedIdStates.delete(cid);
                    // Deleting shifts the later entries down one place, so the same index must be
                    // checked again.
                    i--;
                    if (isInActionMode() && mChoiceListener != null) {
                        // The listener gets the old stored position, because the item was not
                        // found anywhere in the window.
                        mChoiceListener.onItemCheckedStateChanged(pos, cid, false);
                    }
                }
            }
        }
    }

    /**
     * Collects only attached, recyclable holders whose item id is checked. The check relies on
     * stored positions never being -1, which holds because values come from real adapter
     * positions.
     */
    public List<RecyclerView.ViewHolder> getCheckedViewHolders() {
        List<RecyclerView.ViewHolder> lst = new ArrayList<>();
        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mRecyclerView.getChildAt(i);
            long cid = mRecyclerView.getChildItemId(child);
            if (mCheckedIdStates.get(cid, -1) != -1) {
                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                if (vh.isRecyclable()) {
                    lst.add(vh);
                }
            }
        }
        return lst;
    }

    private View getViewByItemId(long cid) {
        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mRecyclerView.getChildAt(i);
            // Non-recyclable holders are skipped, so setItemChecked falls back to
            // notifyItemChanged for them.
            if (!mRecyclerView.getChildViewHolder(child).isRecyclable()) {
                continue;
            }
            long ccid = mRecyclerView.getChildItemId(child);
            if (ccid == cid) {
                return child;
            }
        }
        return null;
    }

    /**
     * Rebinds every adapter position not held by an attached child, so detached and cached rows
     * pick up the new mode. Example: 50 items with children at 10 to 19 gives 40 notifications. A
     * child without a position adds -1, which matches nothing.
     */
    private void notifyOffScreenItemsChanged() {
        int childCount = mRecyclerView.getChildCount();
        HashSet<Integer> positions = new HashSet<>(childCount);
        for (int i = 0; i < childCount; i++) {
            View child = mRecyclerView.getChildAt(i);
            positions.add(mRecyclerView.getChildAdapterPosition(child));
        }
        if (mAdapter == null) {
            return;
        }
        int itemCount = mAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (!positions.contains(i)) {
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Pushes the current mode and checked state straight into attached holders, without a rebind.
     */
    private void notifyOnScreenItemsChanged() {
        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mRecyclerView.getChildAt(i);
            RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);

            if (vh instanceof ViewHolderEditableCallback) {
                boolean isEditable = isInActionMode();
                boolean isChecked = mCheckedIdStates.indexOfKey(mRecyclerView.getChildItemId(child)) >= 0;
                ((ViewHolderEditableCallback) vh).onUpdateEditable(isEditable, isChecked);
            }
        }
    }

    /**
     * The adapter must be a NotesListAdapter. Type 0 is read as a note and any other type as a
     * folder. A stickAt of 0 or less means not stuck and returns false. Null caches are skipped,
     * and an empty selection returns true.
     */
    public boolean isAllCheckedItemSticking() {
        LongSparseLongArray choices = getCheckedItems();
        for (int i = 0, n = choices.size(); i < n; i++) {
            int position = (int) choices.valueAt(i);
            ItemCache cache = ((NotesListAdapter) mAdapter).getItem(position);
            if (cache != null) {
                if (cache.getCacheType() == 0) {
                    NoteCache noteCache = (NoteCache) cache.getCacheObject();
                    if (noteCache != null && noteCache.getNote().getStickAt() <= 0) {
                        return false;
                    }
                } else {
                    FolderCache folderCache = (FolderCache) cache.getCacheObject();
                    if (folderCache != null && folderCache.getFolder().getStickAt() <= 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private class PcEditActionMode {

        /**
         * Serves both as the mode flag and as the direction of the current animation, so the mode
         * reads false as soon as finishing starts, while the exit animation is still running.
         */
        private boolean isToVisible = false;

        private ActionModeAnimationListener mActionModeAnimationListener = new ActionModeAnimationListener() {
            // Holds every holder that got a start call, so onStop reaches it even if it scrolled
            // off during the animation.
            Set<ViewHolderEditableCallback> holders = new HashSet<>();

            @Override
            public void onStart(boolean show) {
                holders.clear();
                int childCount = mRecyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = mRecyclerView.getChildAt(i);
                    RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                    if (vh instanceof ViewHolderEditableCallback) {
                        ViewHolderEditableCallback hold = (ViewHolderEditableCallback) vh;
                        holders.add(hold);
                        hold.onAnimationStart(show);
                    }
                }

            }

            @Override
            public void onUpdate(boolean show, float percent) {
                int childCount = mRecyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = mRecyclerView.getChildAt(i);
                    RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                    if (vh instanceof ViewHolderEditableCallback) {
                        ViewHolderEditableCallback hold = (ViewHolderEditableCallback) vh;
                        // Rows that scroll in mid-animation get their start call before their
                        // first update.
                        if (!hold.hasAnimationStarted()) {
                            hold.onAnimationStart(show);
                        }
                        hold.onAnimationUpdate(show, percent);
                        holders.add(hold);
                    }
                }
            }

            @Override
            public void onStop(boolean show) {
                for (ViewHolderEditableCallback hold : holders) {
                    hold.onAnimationStop(show);
                }
                holders.clear();

                // After the exit, the selection is cleared and every row is refreshed so the
                // checkboxes hide.
                if (!show) {
                    mCheckedIdStates.clear();
                    notifyOnScreenItemsChanged();
                    notifyOffScreenItemsChanged();
                }
            }
        };

        private ValueAnimator mActionModeAnimator;

        private MultiChoiceModeListener mChoiceListener = null;

        void startActionMode(MultiChoiceModeListener listener) {
            mChoiceListener = listener;
            // Rows are refreshed while isToVisible still holds its previous value. Attached rows
            // get the old mode and the animation then brings them in; off-screen rows rebind at
            // the next layout, when the mode already reads true.
            notifyOnScreenItemsChanged();
            notifyOffScreenItemsChanged();
            // Created once and reused for both directions. Each callback reads isToVisible when it
            // runs, not when it was registered.
            if (mActionModeAnimator == null) {
                mActionModeAnimator = ValueAnimator.ofFloat(0f, 1f);
                mActionModeAnimator.setDuration(300L);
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
                        // The animated value runs from 0 to 1 in both directions; the holders flip
                        // it themselves when hiding.
                        mActionModeAnimationListener.onUpdate(isToVisible, (Float) animation.getAnimatedValue());
                    }
                });
            }
            // Set before cancel, so the cancel's onStop sees true and a running exit does not
            // clear the selection.
            isToVisible = true;
            if (mActionModeAnimator.isRunning()) {
                mActionModeAnimator.cancel();
            }
            mActionModeAnimator.start();
        }

        void finishActionMode() {
            // Cancelled before isToVisible turns false, so an interrupted entry stops with show
            // true. The animator exists because this is only reached in action mode, after
            // startActionMode.
            if (mActionModeAnimator.isRunning()) {
                mActionModeAnimator.cancel();
            }
            isToVisible = false;
            mActionModeAnimator.start();
        }

        boolean isInMode() {
            return isToVisible;
        }

        void onItemCheckedStateChanged(int position, long id, boolean checked) {

        }
    }

    private class MultiChoiceModeListenerWrapper implements MultiChoiceModeListener {

        private MultiChoiceModeListener mWrapped;
        /**
         * Stored here but not read by either callback.
         */
        private boolean mIsForceDarkmode;

        public MultiChoiceModeListenerWrapper(MultiChoiceModeListener mWrapped,
                boolean isForceDarkMode) {
            this.mWrapped = mWrapped;
            this.mIsForceDarkmode = isForceDarkMode;
        }

        @Override
        public void onItemCheckedStateChanged(int pos, long cid, boolean selected) {
            if (mWrapped != null) {
                mWrapped.onItemCheckedStateChanged(pos, cid, selected);
            }
        }

        @Override
        public void onAllItemCheckedStateChanged(boolean allChecked) {
            // Passes the current checked count to updateCheckStatus before forwarding.
            updateCheckStatus(mCheckedIdStates.size());
            if (mWrapped != null) {
                mWrapped.onAllItemCheckedStateChanged(allChecked);
            }
        }
    }
}
