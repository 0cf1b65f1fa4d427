package com.miui.todo.feature.todolist;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.swipemenulayout.SimpleSwipeListener;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import miuix.internal.util.ViewUtils;

public class TodoChildItemVh extends BaseTodoChildItemVh {
    /**
     * The selection box shown in edit mode. It is made non-clickable below, so it only displays
     * the checked state set by onUpdateEditable.
     */
    protected CheckBox mMultiCheckBox;
    protected TodoEntity mTodoEntity;
    protected ImageView mIvDrag;
    protected boolean mStarted;

    public TodoChildItemVh(View itemView) {
        super(itemView);
        itemView.setLongClickable(true);
        mIvDrag = itemView.findViewById(R.id.iv_drag);
        // Every event except ACTION_UP, including MOVE and CANCEL, calls onStartDrag, so it can
        // fire many times during one gesture. Returning true keeps all of the handle's touches
        // away from the row.
        mIvDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mDragListener != null) {
                        mDragListener.onCancelDrag(TodoChildItemVh.this);
                    }
                } else {
                    if (mDragListener != null) {
                        mDragListener.onStartDrag(TodoChildItemVh.this);
                    }
                }
                return true;
            }
        });

        mRootView.setSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStart(boolean left) {
                if (null != mSwipeListener) {
                    mSwipeListener.onSwipeStart(getAdapterPosition(), left);
                }
            }

            @Override
            public void onUpdate(SwipeMenuLayout layout, float fraction, boolean isRightSwipe) {
                // A shared flag that is true while the swipe fraction is non-zero. Opening or
                // closing the menu clears it.
                TodoUtils.sIsMenuSwiping = (fraction != 0);
            }

            @Override
            public void onEnd(boolean left) {
                // A finished left swipe toggles completion as a tap on the box does: the box's
                // own mCheckBoxListener only recolours the row.
                if (left) {
                    mCheckboxMask.performClick();
                }
                if (null != mSwipeListener) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), left);
                }
            }

            @Override
            public void onMenuOpen(boolean isRightSwipe) {
                TodoUtils.sIsMenuSwiping = false;
                updateViewStateByMenuState();
                if (null != mSwipeListener) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), isRightSwipe);
                }
            }

            @Override
            public void onMenuClose(boolean isRightSwipe) {
                TodoUtils.sIsMenuSwiping = false;
                updateViewStateByMenuState();
                if (null != mSwipeListener) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), isRightSwipe);
                }
            }

            // The current open state is passed as the direction argument of onSwipeFinish.
            @Override
            public void onReset(boolean currentOpen) {
                if (null != mSwipeListener) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), currentOpen);
                }
            }
        });
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        mMultiCheckBox = itemView.findViewById(R.id.multi_checkbox);
        mMultiCheckBox.setClickable(false);
    }

    public static TodoChildItemVh newInstance(ViewGroup viewGroup) {
        return new TodoChildItemVh(UIUtils.inflateView(viewGroup, R.layout.todo_task_normal_item));
    }

    @Override
    public void onAttached(BaseListAdapterBindContext context) {
    }

    public void bind(TodoEntity data, BaseListAdapterBindContext context, int position) {
        super.bind(data, context, position);
        itemView.setLongClickable(true);
        // A recycled holder may still have its swipe menu open from an earlier row, so the menu is
        // closed on each bind.
        mRootView.closeMenuByTouchDown(MotionEvent.ACTION_DOWN);
        // A finished row never shows the drag handle. The animation code below skips the handle
        // for finished rows for the same reason.
        if (mIsFinished) {
            mIvDrag.setVisibility(View.GONE);
        }
        // The mark index is used once. The matching row gets the mark background, and the index is
        // reset to -1 so later binds use the normal background. mutate() gives this view its own
        // copy of the drawable's state, so other rows are not affected.
        if (context.getMarkIndex() == position) {
            mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.todo_child_item_mark_bg).mutate());
            // 重置markindex
            context.setMarkIndex(-1);
        } else {
            mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.todo_child_item_bg).mutate());
        }
        updateContentLayout(data);
    }

    @Override
    public void onRecycled() {
        // A transition cut short by recycling is finished in the non-edit state, so the reused
        // holder starts with normal controls.
        if (mStarted) {
            onAnimationStop(false);
        }
    }

    @Override
    public boolean hasAnimationStarted() {
        return mStarted;
    }

    @Override
    public void onAnimationStart(boolean isEditable) {
        mStarted = true;
        // When leaving edit mode only the flag is set. The views keep their edit-mode state, and
        // update and stop move them back.
        if (!isEditable) {
            return;
        }

        // init state
        mCheckBox.setVisibility(View.INVISIBLE);
        mCheckboxMask.setVisibility(View.INVISIBLE);
        if (!mIsFinished) {
            mIvDrag.setAlpha(0f);
            mIvDrag.setScaleX(0.8f);
            mIvDrag.setScaleY(0.8f);
            mIvDrag.setVisibility(View.VISIBLE);
        }

        //disable swipe and hide right menu
        mRootView.setSwipeEnable(false);
        mRightMenu.setVisibility(View.GONE);

        //init multiple select mode state showing as CheckBox
        mMultiCheckBox.setVisibility(View.VISIBLE);
        mMultiCheckBox.setAlpha(0f);
        mMultiCheckBox.setScaleX(0.8f);
        mMultiCheckBox.setScaleY(0.8f);
    }

    @Override
    public void onAnimationUpdate(boolean isEditable, float percent) {
        // The progress toward edit mode is percent when entering and 1 - percent when leaving. For
        // example, entering at 0.5 gives the selection box alpha 0.5 and scale 0.9, and the status
        // box alpha 0.5 and scale 0.9. Leaving at 0.25 gives progress 0.75, so the selection box
        // has alpha 0.75 and scale 0.95 and the status box has alpha 0.25 and scale 0.85.
        float targetProgress = isEditable ? percent : 1 - percent;
        ViewUtils.isLayoutRtl(itemView);

        mMultiCheckBox.setAlpha(targetProgress);
        float targetScale = 0.8f + targetProgress * 0.2f;
        mMultiCheckBox.setScaleX(targetScale);
        mMultiCheckBox.setScaleY(targetScale);

        if (!mIsFinished) {
            mIvDrag.setAlpha(targetProgress);
            mIvDrag.setScaleX(targetScale);
            mIvDrag.setScaleY(targetScale);
        }

        mCheckBox.setAlpha(1.0f - targetProgress);
        float reverseScale = 1.0f - targetProgress * 0.2f;
        mCheckBox.setScaleX(reverseScale);
        mCheckBox.setScaleY(reverseScale);
    }

    @Override
    public void onAnimationStop(boolean isEditable) {
        mStarted = false;
        if (!isEditable) {
            // Leaving edit mode turns off haptic feedback, hides the selection box and drag
            // handle, and gives back the status box, swipe and right menu at full size.
            itemView.setHapticFeedbackEnabled(false);
            // hide multiple select mode state showing as CheckBox
            mMultiCheckBox.setVisibility(View.GONE);
            mIvDrag.setVisibility(View.GONE);
            //display status CheckBox
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setAlpha(1.0f);
            mCheckBox.setScaleX(1.0f);
            mCheckBox.setScaleY(1.0f);
            mCheckboxMask.setVisibility(View.VISIBLE);
            mRootView.setSwipeEnable(true);
            mRightMenu.setVisibility(View.VISIBLE);
        } else {
            // Entering edit mode turns on haptic feedback and keeps the status box hidden. The
            // drag handle and selection box end at full alpha and scale.
            itemView.setHapticFeedbackEnabled(true);
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);

            if (!mIsFinished) {
                mIvDrag.setAlpha(1f);
                mIvDrag.setScaleX(1f);
                mIvDrag.setScaleY(1f);
            }
            mMultiCheckBox.setAlpha(1.0f);
            mMultiCheckBox.setScaleX(1.0f);
            mMultiCheckBox.setScaleY(1.0f);
        }
        // Visibility changes to the side controls can change the room left for the content, so it
        // is laid out again.
        if (mContent != null) {
            mContent.requestLayout();
        }
    }

    @Override
    public void onClearAnimation() {
        // Sets the views' alpha and scale back to values like those at the start of entering edit
        // mode, except that the handle's scale is set to 1. Visibility is not changed.
        mIvDrag.setAlpha(0f);
        mIvDrag.setScaleX(1f);
        mIvDrag.setScaleY(1f);
        mCheckBox.setAlpha(1.0f);
        mCheckBox.setScaleX(1.0f);
        mCheckBox.setScaleY(1.0f);
        mMultiCheckBox.setAlpha(0.0f);
        mMultiCheckBox.setScaleX(0.8f);
        mMultiCheckBox.setScaleY(0.8f);
    }

    @Override
    public boolean onUpdateEditable(boolean isEditable, boolean checked) {
        super.onUpdateEditable(isEditable, checked);
        // The current edit state comes from whether the selection box is visible. The holder keeps
        // no separate flag for it.
        boolean oldEditable = mMultiCheckBox.getVisibility() == View.VISIBLE;
        boolean oldChecked = mMultiCheckBox.isChecked();
        mMultiCheckBox.setChecked(checked);
        // If the row is already in edit mode, the status box is hidden and the handle shown at
        // full size again, whatever mode is requested.
        if (oldEditable) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setVisibility(View.VISIBLE);
                mIvDrag.setAlpha(1f);
                mIvDrag.setScaleX(1f);
                mIvDrag.setScaleY(1f);
            }
        }
        // The full layout switch runs when the mode changes, or when the row stays editable and
        // the checked state changed. It then returns true. For example, editable to editable with
        // the same checked state returns false and changes nothing further.
        if (isEditable != oldEditable || (isEditable && (checked != oldChecked))) {
            if (isEditable) {
                mCheckBox.setVisibility(View.INVISIBLE);
                mCheckboxMask.setVisibility(View.INVISIBLE);
                if (!mIsFinished) {
                    mIvDrag.setVisibility(View.VISIBLE);
                    mIvDrag.setAlpha(1f);
                    mIvDrag.setScaleX(1f);
                    mIvDrag.setScaleY(1f);
                }
                mMultiCheckBox.setVisibility(View.VISIBLE);
                mMultiCheckBox.setAlpha(1.0f);
                mMultiCheckBox.setScaleX(1.0f);
                mMultiCheckBox.setScaleY(1.0f);
                mRootView.setSwipeEnable(false);
                mRightMenu.setVisibility(View.GONE);
            } else {
                mMultiCheckBox.setVisibility(View.GONE);
                mIvDrag.setVisibility(View.GONE);
                //现实状态checkbox
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setAlpha(1.0f);
                mCheckBox.setScaleX(1.0f);
                mCheckBox.setScaleY(1.0f);
                mCheckboxMask.setVisibility(View.VISIBLE);

                mRootView.setSwipeEnable(true);
                mRightMenu.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    @Override
    protected int getNormalTimeTextColor() {
        return TodoUtils.getColor(R.color.todo_item_time_text_common_color);
    }

    protected void updateContentLayout(TodoEntity data) {
        // The label group is hidden only when the reminder type is 0 and the input type is not 1.
        // Any reminder, or input type 1, shows it.
        if (data.getRemindType() == 0 && data.getInputType() != 1) {
            mLabelGroup.setVisibility(View.GONE);
        } else {
            mLabelGroup.setVisibility(View.VISIBLE);
        }
    }

    protected void updateViewStateByMenuState() {
        super.updateViewStateByMenuState();
        if (mRootView != null) {
            // An open menu gets the background without a press state, and a closed menu gets the
            // normal row background.
            if (mRootView.isMenuOpen()) {
                mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.todo_child_item_bg_nopress).mutate());
            } else {
                mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.todo_child_item_bg).mutate());
            }
        }
    }

    @Override
    protected int getSelectedFg() {
        return R.drawable.phone_todo_item_press_fg;
    }
}
