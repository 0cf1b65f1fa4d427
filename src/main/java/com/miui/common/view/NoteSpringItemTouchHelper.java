/*
 * Marks the picked item view as dragging for Folme when a drag starts and, on a miuix
 * RecyclerView, saves the spring overscroll setting and turns it off. When the helper returns to
 * idle, it clears the dragging mark and puts the saved spring setting back.
 */
package com.miui.common.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import miuix.animation.Folme;

public class NoteSpringItemTouchHelper extends NoteItemTouchHelper {
    /**
     * Spring setting captured at drag start. It only holds a meaningful value after a drag began
     * on a miuix RecyclerView.
     */
    boolean mSpringEnabled;
    public NoteSpringItemTouchHelper(Callback callback) {
        super(callback);
    }

    @Override
    public void select(RecyclerView.ViewHolder selected, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (null != selected) {
                Folme.setDraggingState(selected.itemView, true);
            }
            // spring overscroll is switched off while dragging and restored afterwards
            if (mRecyclerView instanceof miuix.recyclerview.widget.RecyclerView) {
                mSpringEnabled = ((miuix.recyclerview.widget.RecyclerView) mRecyclerView).getSpringEnabled();
                ((miuix.recyclerview.widget.RecyclerView) mRecyclerView).setSpringEnabled(false);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // Nothing above changes mSelected or mActionState, so here they still describe the
            // selection that is ending. The spring value is restored only when that selection was
            // a drag.
            if (null != mSelected) {
                Folme.setDraggingState(mSelected.itemView, false);
                if (mActionState == ItemTouchHelper.ACTION_STATE_DRAG
                        && mRecyclerView instanceof miuix.recyclerview.widget.RecyclerView) {
                    ((miuix.recyclerview.widget.RecyclerView) mRecyclerView).setSpringEnabled(mSpringEnabled);
                }
            }
        }
        super.select(selected, actionState);
    }
}
