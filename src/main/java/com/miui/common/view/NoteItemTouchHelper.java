package com.miui.common.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SelectableItemTouchHelper;

/**
 * ItemTouchHelper for the notes list that tells its Callback before the selection changes (so a
 * dropped note can be merged before it is released) and exposes the held item and the list.
 */
public class NoteItemTouchHelper extends SelectableItemTouchHelper {
    /**
     * The item being dragged or swiped, null when idle.
     */
    public RecyclerView.ViewHolder mSelected;
    protected RecyclerView mRecyclerView;
    private final ItemTouchHelper.Callback mCallback;
    protected int mActionState = ACTION_STATE_IDLE;

    public NoteItemTouchHelper(ItemTouchHelper.Callback callback) {
        super(callback);
        mCallback = callback;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void select(RecyclerView.ViewHolder selected, int actionState) {
        if (selected == mSelected && actionState == mActionState) {
            return;
        }
        // On release the holder handed on is the one let go, as selected is then null.
        if (mCallback instanceof Callback) {
            ((Callback) mCallback).onPreSelectedChanged(
                    actionState == ACTION_STATE_IDLE ? mSelected : selected, actionState);
        }
        super.select(selected, actionState);
        mSelected = selected;
        mActionState = actionState;
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
        /**
         * True while a dropped item is being merged into its target.
         */
        protected boolean canMoveIn;

        /**
         * Called before the selection moves to viewHolder (or, for ACTION_STATE_IDLE, before
         * viewHolder is released).
         */
        public void onPreSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }
    }
}
