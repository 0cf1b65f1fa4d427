package com.miui.todo.base.todolist;

import android.animation.Animator;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.view.PhysicBasedInterpolator;
import com.miui.notes.R;
import com.miui.todo.base.OnDragItemListener;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class BaseListItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final double ICON_MAX_SIZE = 40.0;
    private boolean mLastDragResult = false;
    private OnDragItemListener itemDragListener;
    private boolean mEnableDrag = false;

    /**
     * One interpolator shared by the lift in onSelectedChanged and the drop in clearView.
     */
    private PhysicBasedInterpolator mPhysicBasedInterpolator = new PhysicBasedInterpolator.Builder().setDamping(0.9F).setResponse(0.85714287F).build();

    public BaseListItemTouchHelperCallback(OnDragItemListener itemDragListener) {
        this.itemDragListener = itemDragListener;
    }

    public void setEnableDrag(boolean enable) {
        mEnableDrag = enable;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Only these two view types can be dragged, and only up or down; the zero swipe flags
        // leave swiping off for every type.
        if (viewHolder.getItemViewType() == 0
                || viewHolder.getItemViewType() == 3) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        } else {
            return 0;
        }

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mEnableDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // The listener decides whether the swap happens; the haptic swap tick plays only when it
        // returns true, and the same value tells ItemTouchHelper the move was made.
        mLastDragResult = itemDragListener.onDragMove(srcHolder, targetHolder);
        if (mLastDragResult) {
            HapticFeedbackTool.getInstance().performSwapItem(recyclerView);
        }
        return mLastDragResult;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            Log.i("BaseListItemTouchHelperCallback", " viewHolder.itemView.isLongClickable() = "+viewHolder.itemView.isLongClickable());
            // BaseTodoChildItemVh turns long-click off while its swipe menu is open; then, because
            // of the short-circuit, onDragStart is not consulted and no lift plays.
            if (viewHolder.itemView.isLongClickable() && itemDragListener.onDragStart(viewHolder, actionState)) {
                // Lift raises item_content to translationZ 5 over 300 ms; as it starts, any
                // running Folme touch effect on the row group is cancelled before scaling it to
                // 1.04.
                viewHolder.itemView.findViewById(R.id.item_content).animate().setDuration(300).translationZ(5f).setInterpolator(mPhysicBasedInterpolator).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        View view = viewHolder.itemView.findViewById(R.id.sl_item_group);
                        Folme.useAt(view).touch().cancel();
                        Folme.useAt(view).touch().setScale(1.04f, ITouchStyle.TouchType.UP).touchUp();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        }else{
            // Returning to idle always reports the drag's end before the superclass clears its own
            // state.
            itemDragListener.onDragEnd(viewHolder, actionState, true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Drop mirrors the lift: translationZ back to 0 over 200 ms and group scale back to 1;
        // setListener replaces the lift's listener on the same animator.
        viewHolder.itemView.findViewById(R.id.item_content).animate().setInterpolator(mPhysicBasedInterpolator).setDuration(200).translationZ(0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Folme.useAt(viewHolder.itemView.findViewById(R.id.sl_item_group)).touch().setScale(1f, ITouchStyle.TouchType.UP).touchUp();

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets any alpha, scale or scroll the row picked up during the gesture, so a
                // reused holder starts plain.
                viewHolder.itemView.setAlpha(1.0F);
                viewHolder.itemView.setScaleX(1f);
                viewHolder.itemView.setScaleY(1f);
                viewHolder.itemView.setScrollX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Within the slide limit the row scrolls opposite to the finger offset: dX = -120 with
            // a 200-pixel limit gives scrollTo(120, 0), moving the content 120 pixels left.
            if (Math.abs(dX) <= getSlideLimitation(viewHolder)) {
                viewHolder.itemView.scrollTo(-(int)dX , 0);

            }else if (Math.abs(dX) <= (recyclerView.getWidth() / 2)) {
                double ratio = (Math.abs(dX) - (recyclerView.getWidth() / 2)) / ((recyclerView.getWidth() / 2) - getSlideLimitation(viewHolder));
                float iconSize = (float)(ICON_MAX_SIZE * (1 - ratio));

            }
        }else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * The limit is the layout width of the row's third child, so itemView must be a ViewGroup with
     * at least three children.
     */
    public int getSlideLimitation(RecyclerView.ViewHolder viewHolder) {
        int slide = ((ViewGroup)viewHolder.itemView).getChildAt(2).getLayoutParams().width;
        return slide;
    }


}
