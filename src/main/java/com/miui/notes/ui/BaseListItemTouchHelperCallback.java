/*
 * Lets list items be dragged in any of the four directions, with swiping off, so that dropping one
 * item onto another merges them instead of reordering the list. onMove never moves anything: it
 * asks the listener whether the dragged item may merge with the target, and records the answer in
 * mLastDragResult and the target in mLastMovableVh. When the gesture returns to idle,
 * onPreSelectedChanged calls onDragMerge if that answer was yes. Without a merge,
 * onSelectedChanged animates the item back down and calls onDragEnd. mRecyclerView is only set in
 * getMovementFlags, so the helper must query flags before any drag ends.
 */
package com.miui.notes.ui;

import android.animation.Animator;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.view.ItemAnimHelper;
import com.miui.common.view.NoteItemTouchHelper;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.component.BaseItem;

import java.util.List;

import miuix.animation.Folme;

public class BaseListItemTouchHelperCallback extends NoteItemTouchHelper.Callback {

    private static final String TAG = "BaseListItemTouchHelperCallback";
    private boolean mLastDragResult;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mLastMovableVh;
    private RecyclerView.ViewHolder mPreSelectVh;
    private OnDragItemListener itemDragListener;
    private boolean mEnableDrag;
    private int mScaledTouchSlop;

    public BaseListItemTouchHelperCallback(OnDragItemListener itemDragListener) {
        mLastDragResult = false;
        mRecyclerView = null;
        mLastMovableVh = null;
        mPreSelectVh = null;
        mEnableDrag = true;
        this.itemDragListener = itemDragListener;
        mScaledTouchSlop = ViewConfiguration.get(NoteApp.getInstance()).getScaledTouchSlop();
    }

    public void setEnableDrag(boolean enableDrag) {
        mEnableDrag = enableDrag;
    }

    /**
     * Sets the same state a successful drag over lastSelectedVh would leave, so the next idle
     * transition in onPreSelectedChanged merges the item being released into lastSelectedVh.
     */
    public void autoMergeNotes(RecyclerView.ViewHolder lastSelectedVh, RecyclerView.ViewHolder preSelectVh) {
        mLastMovableVh = lastSelectedVh;
        mPreSelectVh = preSelectVh;
        mLastDragResult = true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mEnableDrag;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The RecyclerView is cached here because the idle branch of onSelectedChanged and its
        // animation listener need it and get no RecyclerView argument.
        mRecyclerView = recyclerView;
        if (!mEnableDrag) {
            return 0;
        }
        // A BaseItem can refuse dragging itself, and returning 0 flags then blocks the gesture.
        // Any other holder type is always draggable.
        if (viewHolder instanceof BaseItem && !((BaseItem) viewHolder).isDraggable()) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public void onMoved(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            int i,
            RecyclerView.ViewHolder viewHolder2,
            int i2,
            int i3,
            int i4) {
        super.onMoved(recyclerView, viewHolder, i, viewHolder2, i2, i3, i4);
    }

    @Override
    public boolean canDropOver(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder current,
            RecyclerView.ViewHolder target) {
        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public boolean onMove(
            RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Hovering over its own slot is never treated as a merge candidate.
        if (viewHolder.getAdapterPosition() == target.getAdapterPosition()) {
            return false;
        }
        // The listener decides whether the pair can merge. A yes keeps target as the pending merge
        // partner, and a no clears it.
        mLastDragResult = itemDragListener.onDragMove(viewHolder, target);
        if (mLastDragResult) {
            mLastMovableVh = target;
        } else {
            mLastMovableVh = null;
        }
        // Always false, so the adapter is never reordered through this callback.
        return false;
    }

    @Override
    public void onPreSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (mLastDragResult) {
                // canMoveIn stays true only while onDragMerge runs and is false again once this
                // block ends.
                canMoveIn = true;
                if (itemDragListener != null && mLastMovableVh != null && viewHolder instanceof BaseItem) {
                    // Elevation and outline are removed before the merge, so the merged item is
                    // not drawn with the lifted drag shadow.
                    viewHolder.itemView.setTranslationZ(0);
                    viewHolder.itemView.setOutlineProvider(null);
                    itemDragListener.onDragMerge(viewHolder, mLastMovableVh);
                    mLastMovableVh = null;
                }
                canMoveIn = false;
            } else {
                canMoveIn = false;
            }
        }
        super.onPreSelectedChanged(viewHolder, actionState);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // While a merge is pending, the shared ItemAnimHelper duration replaces the default
        // recover duration.
        if (mLastDragResult) {
            return ItemAnimHelper.getAnimDuration();
        }
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Remembered even if the listener refuses, because the idle branch reads mPreSelectVh
            // without a null check.
            mPreSelectVh = viewHolder;
            // If the listener declines the start, super.onSelectedChanged is skipped as well, so
            // the helper does not record the selection.
            if (!itemDragListener.onDragStart(viewHolder, actionState)) {
                return;
            }
            // Cancelling the pending animation and clearing its listener keeps an earlier drop
            // animation's end callback from firing on a newly lifted view.
            viewHolder.itemView.animate().cancel();
            // Reset the listener.
            viewHolder.itemView.animate().setListener(null);
            viewHolder.itemView.setBackground(viewHolder.itemView.getContext().getDrawable(R.drawable.v12_note_item_bg));
            // Lifts the item with elevation 30 and gives it a solid background while it is
            // dragged.
            viewHolder.itemView.setTranslationZ(30);
            Folme.useAt(viewHolder.itemView).touch().touchUp();
        } else {
            if (!mLastDragResult) {
                // Dragging stays off until the drop animation ends or is cancelled, and both
                // callbacks turn it back on.
                mEnableDrag = false;
                final View mergeView = mPreSelectVh.itemView;
                // Remove pending animations, reset view and listeners.
                mergeView.animate().cancel();
                mergeView.setSelected(false);
                mergeView.animate()
                        .translationZ(0)
                        .setListener(
                                new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mergeView.setTranslationZ(0);
                                        // The background set at drag start is removed, and layout
                                        // resumes only once the item has settled.
                                        mergeView.setBackground(null);
                                        mRecyclerView.suppressLayout(false);
                                        itemDragListener.onDragEnd(viewHolder, actionState, false);
                                        mEnableDrag = true;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        // suppressLayout is guarded here, the same way as the call
                                        // below, so a failure cannot stop onDragEnd from running.
                                        try {
                                            mRecyclerView.suppressLayout(false);
                                        } catch (Exception e) {
                                            Log.e(TAG, "error in onAnimationCancel " + e.toString());
                                        }
                                        itemDragListener.onDragEnd(viewHolder, actionState, false);
                                        mEnableDrag = true;
                                    }
                                })
                        .setDuration(150L)
                        .start();
            }
            try {
                // Layout is frozen and the list disabled on every drop. Only the non-merge
                // animation listener above lifts the freeze.
                mRecyclerView.suppressLayout(true);
            } catch (Exception e) {
                Log.e(TAG, "error in onSelectedChanged " + e.toString());
            }
            mRecyclerView.setEnabled(false);
            mPreSelectVh.setIsRecyclable(true);
            mPreSelectVh = null;
            // Clearing the result here makes later animation durations and clearView fall back to
            // default behaviour.
            mLastDragResult = false;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With a merge pending, the default view reset is skipped so the merge sees the item as it
        // was dropped.
        if (!mLastDragResult) {
            super.clearView(recyclerView, viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected,
                                       List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        if (dropTargets.size() == 0) {
            onCoverNoneItem(selected);
            return null;
        }
        // curX and curY are the dragged view's left and top, so these give its centre. For
        // example, curX 100 with width 200 gives 200, which lies inside a target spanning 150 to
        // 350. The bounds are strict, so a centre exactly on an edge matches nothing.
        int right = curX + selected.itemView.getWidth() / 2;
        int bottom = curY + selected.itemView.getHeight() / 2;
        RecyclerView.ViewHolder target = null;
        int dropLeft;
        int dropRight;
        int dropTop;
        int dropBottom;
        for (int i = 0; i < dropTargets.size(); i++) {
            target = dropTargets.get(i);
            dropLeft = target.itemView.getLeft();
            dropRight = target.itemView.getRight();
            dropTop = target.itemView.getTop();
            dropBottom = target.itemView.getBottom();
            if (right < dropRight && right > dropLeft && bottom > dropTop && bottom < dropBottom) {
                break;
            } else {
                target = null;
            }
        }
        // If no candidate contains the centre, the loop leaves target null and the pending merge
        // is cancelled.
        if (target == null) {
            onCoverNoneItem(selected);
            return null;
        }

        return target;
    }

    private void onCoverNoneItem(RecyclerView.ViewHolder selected) {
        mLastDragResult = false;
        mLastMovableVh = null;
        // A null target tells the listener the item is over no other item.
        itemDragListener.onDragMove(selected, null);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // swiping is not drawn
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Fires on every frame once the pre-selected item is more than 50 pixels from its
            // start on either axis. For example, dX 60 with dY 0 qualifies. The listener may
            // therefore be called many times in one drag.
            if ((Math.abs(dX) > 50.0f || Math.abs(dY) > 50.0f) && viewHolder == mPreSelectVh) {
                itemDragListener.onDragMoveStart(viewHolder, actionState);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public int getBoundingBoxMargin() {
        // A negative margin is returned to the helper as the bounding box margin used when it
        // gathers drop candidates.
        return -10;
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        // In ItemTouchHelper terms, the item must move 5% of its size before drop targets are
        // sought, which is 10 pixels for a 200-pixel item.
        return 0.05f;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
