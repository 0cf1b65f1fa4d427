package com.miui.pad.feature.todo.list;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.swipemenulayout.SimpleSwipeListener;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import miuix.internal.util.ViewUtils;

public class PadTodoChildItemVh extends BaseTodoChildItemVh {

    protected CheckBox mMultiCheckBox;
    protected ImageView mIvDrag;
    /**
     * True between onAnimationStart and onAnimationStop; onRecycled reads it to finish an
     * interrupted transition.
     */
    protected boolean mStarted;
    protected SwipeMenuLayout mSlItemGroup;

    public static PadTodoChildItemVh newInstance(ViewGroup parent) {
        return new PadTodoChildItemVh(UIUtils.inflateView(parent, R.layout.pad_todo_task_normal_item));
    }

    public PadTodoChildItemVh(View view) {
        super(view);
        view.setLongClickable(true);
        mSlItemGroup = view.findViewById(R.id.sl_item_group);
        mIvDrag = view.findViewById(R.id.iv_drag);
        mIvDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP ends the drag. Any other action, including each ACTION_MOVE,
                // calls onStartDrag again, so the listener may get it many times per gesture.
                // Returning true consumes every touch on the handle.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mDragListener != null) {
                        mDragListener.onCancelDrag(PadTodoChildItemVh.this);
                    }
                } else {
                    if (mDragListener != null) {
                        mDragListener.onStartDrag(PadTodoChildItemVh.this);
                    }
                }
                return true;
            }
        });
        mRootView.setSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStart(boolean isRightMenu) {
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStart(getAdapterPosition(), isRightMenu);
                }
            }

            @Override
            public void onUpdate(SwipeMenuLayout layout, float progress, boolean isRightMenu) {
                // Static flag shared by all rows: it is true while this row's swipe progress is
                // nonzero, and onMenuClose also clears it.
                TodoUtils.sIsMenuSwiping = progress != 0;
            }

            @Override
            public void onEnd(boolean isRightMenu) {
                // A finished swipe with isRightMenu set toggles completion as a tap on the box does:
                // the box's own mCheckBoxListener only recolours the row.
                if (isRightMenu) {
                    mCheckboxMask.performClick();
                }
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), isRightMenu);
                }
            }

            @Override
            public void onMenuOpen(boolean isRightMenu) {
                updateViewStateByMenuState();
            }

            @Override
            public void onMenuClose(boolean isRightMenu) {
                TodoUtils.sIsMenuSwiping = false;
                updateViewStateByMenuState();
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), isRightMenu);
                }
            }

            @Override
            public void onReset(boolean isRightMenu) {
                // A reset is reported as a finish, as in onEnd, but without the completion click.
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), isRightMenu);
                }
            }
        });
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        mMultiCheckBox = view.findViewById(R.id.multi_checkbox);
        mMultiCheckBox.setClickable(false);
    }

    @Override
    protected CharSequence getHighLightText(String content, String query) {
        return ContentUtils.changeHighLight(content, query);
    }

    @Override
    public void bind(TodoEntity todoEntity, BaseListAdapterBindContext context, int position) {
        // Because the listener is attached before super.bind, any checked-state change made while
        // binding also reaches mCheckBoxListener.
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        super.bind(todoEntity, context, position);
        itemView.setLongClickable(true);
        mRootView.closeMenuByTouchDown(MotionEvent.ACTION_DOWN);
        if (mIsFinished) {
            mIvDrag.setVisibility(View.GONE);
        }
        // The mark index is one-shot: the matching position gets the mark background once, then
        // the index is cleared to -1 so later binds get the normal background. mutate() keeps this
        // row's drawable state apart from other rows using the same resource.
        if (context.getMarkIndex() == position) {
            mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.pad_todo_child_item_mark_bg).mutate());
            context.setMarkIndex(-1);
        } else {
            mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.pad_todo_child_item_bg).mutate());
        }
        // The label group is hidden only when remindType is 0 and inputType is not 1. For example,
        // remindType 0 with inputType 1 still shows it, which is the same rule as
        // PadTodoItemForAllFinishVh.
        if (todoEntity.getRemindType() == 0 && todoEntity.getInputType() != 1) {
            mLabelGroup.setVisibility(View.GONE);
        } else {
            mLabelGroup.setVisibility(View.VISIBLE);
        }
        updateElementMargin(context);
    }

    /**
     * Empty hook, called last in bind, for subclasses that adjust margins from the bind context.
     */
    protected void updateElementMargin(BaseListAdapterBindContext context) {
    }

    @Override
    public void onRecycled() {
        // A row recycled mid-transition is forced back to the normal views, so the next item does
        // not inherit half-faded controls.
        if (mStarted) {
            onAnimationStop(false);
        }
    }

    @Override
    public boolean hasAnimationStarted() {
        return mStarted;
    }

    @Override
    public void onAttached(BaseListAdapterBindContext context) {

    }

    @Override
    public void onAnimationStart(boolean isOut) {
        mStarted = true;
        // Only the outbound direction, into edit mode, prepares views here. The checkbox and its
        // mask are hidden, the drag handle and multi-select box start transparent at 80% scale,
        // and swiping and the right menu are switched off. Inbound, the edit views stay until
        // onAnimationStop.
        if (isOut) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setAlpha(0f);
                mIvDrag.setScaleX(0.8f);
                mIvDrag.setScaleY(0.8f);
                mIvDrag.setVisibility(View.VISIBLE);
            }
            mRootView.setSwipeEnable(false);
            mRightMenu.setVisibility(View.GONE);

            mMultiCheckBox.setVisibility(View.VISIBLE);
            mMultiCheckBox.setAlpha(0f);
            mMultiCheckBox.setScaleX(0.8f);
            mMultiCheckBox.setScaleY(0.8f);
        }
    }

    @Override
    public void onAnimationUpdate(boolean isOut, float value) {
        // progress runs from 0 to 1 toward edit mode in both directions. For example, inbound with
        // value 0.25 gives progress 0.75. The multi-select box then sits at alpha 0.75 and scale
        // 0.8 + 0.2 × 0.75 = 0.95, and the checkbox at alpha 0.25 and scale 0.85.
        float progress = isOut ? value : 1f - value;
        ViewUtils.isLayoutRtl(itemView);

        mMultiCheckBox.setAlpha(progress);
        mMultiCheckBox.setScaleX(0.8f + 0.2f * progress);
        mMultiCheckBox.setScaleY(0.8f + 0.2f * progress);
        if (!mIsFinished) {
            mIvDrag.setAlpha(progress);
            mIvDrag.setScaleX(0.8f + 0.2f * progress);
            mIvDrag.setScaleY(0.8f + 0.2f * progress);
        }

        mCheckBox.setAlpha(1f - progress);
        mCheckBox.setScaleX(1f - 0.2f * progress);
        mCheckBox.setScaleY(1f - 0.2f * progress);

    }

    @Override
    public void onAnimationStop(boolean isOut) {
        mStarted = false;
        // An inbound end restores every normal-mode view and re-enables swiping, with haptic
        // feedback off. An outbound end settles the edit views at full alpha and scale and turns
        // haptic feedback on.
        if (!isOut) {
            itemView.setHapticFeedbackEnabled(false);
            mMultiCheckBox.setVisibility(View.GONE);
            mIvDrag.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setAlpha(1f);
            mCheckBox.setScaleX(1f);
            mCheckBox.setScaleY(1f);
            mCheckboxMask.setVisibility(View.VISIBLE);
            mRootView.setSwipeEnable(true);
            mRightMenu.setVisibility(View.VISIBLE);
        } else {
            itemView.setHapticFeedbackEnabled(true);
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setAlpha(1f);
                mIvDrag.setScaleX(1.f);
                mIvDrag.setScaleY(1.f);
            }
            mMultiCheckBox.setAlpha(1f);
            mMultiCheckBox.setScaleX(1f);
            mMultiCheckBox.setScaleY(1f);

        }
    }

    @Override
    public void onClearAnimation() {
        // Resets alpha and scale only, not visibility: the drag handle and multi-select box become
        // transparent and the checkbox fully opaque.
        mIvDrag.setAlpha(0f);
        mIvDrag.setScaleX(1f);
        mIvDrag.setScaleY(1f);

        mCheckBox.setAlpha(1f);
        mCheckBox.setScaleX(1f);
        mCheckBox.setScaleY(1f);
        mMultiCheckBox.setAlpha(0f);
        mMultiCheckBox.setScaleX(0.8f);
        mMultiCheckBox.setScaleY(0.8f);
    }


    @Override
    public boolean onUpdateEditable(boolean editable, boolean checked) {
        super.onUpdateEditable(editable, checked);
        // The previous mode is read from the views before they change: a visible multi-select box
        // means the row was in edit mode. Its checked state is captured before setChecked
        // overwrites it.
        boolean orgEditable = mMultiCheckBox.getVisibility() == View.VISIBLE;
        boolean orgItemChecked = mMultiCheckBox.isChecked();
        mMultiCheckBox.setChecked(checked);

        // When the row was already in edit mode, the edit views are re-applied whatever the new
        // value; if editable is now false, the branch below replaces them.
        if (orgEditable) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setVisibility(View.VISIBLE);
                mIvDrag.setAlpha(1f);
                mIvDrag.setScaleX(1f);
                mIvDrag.setScaleY(1f);
            }
        }

        // Returns true only when the mode changes or, while editable, the selection changes. For
        // example, editable true with the box visible and unchecked and checked true gives true
        // and re-applies the edit layout. Editable false with the box already hidden gives false.
        if (editable != orgEditable || (editable && checked != orgItemChecked)) {
            if (editable) {
                mCheckBox.setVisibility(View.INVISIBLE);
                mCheckboxMask.setVisibility(View.INVISIBLE);
                if (!mIsFinished) {
                    mIvDrag.setVisibility(View.VISIBLE);
                    mIvDrag.setAlpha(1f);
                    mIvDrag.setScaleX(1f);
                    mIvDrag.setScaleY(1f);
                }
                mMultiCheckBox.setVisibility(View.VISIBLE);
                mMultiCheckBox.setAlpha(1f);
                mMultiCheckBox.setScaleX(1f);
                mMultiCheckBox.setScaleY(1f);
                mRootView.setSwipeEnable(false);
                mRightMenu.setVisibility(View.GONE);
            } else {
                mMultiCheckBox.setVisibility(View.GONE);
                mIvDrag.setVisibility(View.GONE);
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setAlpha(1f);
                mCheckBox.setScaleX(1f);
                mCheckBox.setScaleY(1f);
                mCheckboxMask.setVisibility(View.VISIBLE);
                mRootView.setSwipeEnable(true);
                mRightMenu.setVisibility(View.VISIBLE);
            }
            return true;
        }

        return false;
    }

    @Override
    protected int getSelectedFg() {
        return R.drawable.pad_todo_item_press_fg;
    }

    @Override
    protected int getNormalTimeTextColor() {
        return TodoUtils.getColor(R.color.pad_todo_item_time_text_common_color);
    }

    @Override
    protected void updateViewStateByMenuState() {
        super.updateViewStateByMenuState();
        if (mRootView != null) {
            // While the swipe menu is open the row uses the no-press background variant; when it
            // is closed, it returns to the normal one.
            if (mRootView.isMenuOpen()) {
                mRootView.findViewById(R.id.v_bg).setBackground(TodoUtils.getDrawable(R.drawable.pad_todo_child_item_bg_nopress).mutate());
            } else {
                mRootView.findViewById(R.id.v_bg).setBackground(TodoUtils.getDrawable(R.drawable.pad_todo_child_item_bg).mutate());
            }
        }
    }
}
