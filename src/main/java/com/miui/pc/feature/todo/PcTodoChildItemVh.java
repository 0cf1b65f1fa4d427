package com.miui.pc.feature.todo;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.swipemenulayout.SimpleSwipeListener;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import miuix.internal.util.ViewUtils;

public class PcTodoChildItemVh extends BaseTodoChildItemVh {
    /**
     * True from onAnimationStart until onAnimationStop; hasAnimationStarted reports it and
     * onRecycled reads it to finish an animation that is still running.
     */
    protected boolean mStarted;
    protected SwipeMenuLayout mSlItemGroup;
    protected ImageView mIvDrag;
    /**
     * Shown only in edit mode. It is made non-clickable in the constructor, so only
     * onUpdateEditable sets its check state.
     */
    protected CheckBox mMultiCheckBox;

    public static PcTodoChildItemVh newInstance(ViewGroup parent) {
        return new PcTodoChildItemVh(
                UIUtils.inflateView(parent, R.layout.pc_todo_task_normal_item));
    }

    public PcTodoChildItemVh(View root) {
        super(root);
        itemView.setLongClickable(true);
        mSlItemGroup = root.findViewById(R.id.sl_item_group);
        // Swipe and scale on the sl_item_group layout start off here; edit mode turns swiping on
        // mRootView on and off separately.
        mSlItemGroup.setSwipeEnable(false);
        mSlItemGroup.setScaleEnable(false);

        mIvDrag = root.findViewById(R.id.iv_drag);
        // Every handle event except ACTION_UP calls onStartDrag, including each ACTION_MOVE, so
        // the listener can get it many times in one gesture. Returning true consumes every event
        // on the handle.
        mIvDrag.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                if (mDragListener != null) {
                    mDragListener.onCancelDrag(PcTodoChildItemVh.this);
                }
            } else {
                if (mDragListener != null) {
                    mDragListener.onStartDrag(PcTodoChildItemVh.this);
                }
            }
            return true;
        });
        mRootView.setSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStart(boolean triggerByUser) {
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStart(getAdapterPosition(), triggerByUser);
                }
            }

            @Override
            public void onUpdate(SwipeMenuLayout layout, float fraction, boolean byUser) {
                // The flag is static, so all rows share it. It stays true while the menu is partly
                // open (fraction not zero), and onMenuClose clears it.
                TodoUtils.sIsMenuSwiping = fraction != 0;
            }

            @Override
            public void onEnd(boolean clampVertical) {
                // A vertically clamped swipe toggles completion as a tap on the box does (the box's
                // own change listener only recolours the row) before the listener is told the swipe
                // finished, so the listener sees the new state.
                if (clampVertical) {
                    mCheckboxMask.performClick();
                }
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), clampVertical);
                }
            }

            @Override
            public void onMenuOpen(boolean clampVertical) {
                updateViewStateByMenuState();
            }

            @Override
            public void onMenuClose(boolean clampVertical) {
                TodoUtils.sIsMenuSwiping = false;
                updateViewStateByMenuState();
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), clampVertical);
                }
            }

            @Override
            public void onReset(boolean clampVertical) {
                // A reset reports onSwipeFinish just as onEnd does, so the listener gets the same
                // call from either path.
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), clampVertical);
                }
            }
        });
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        mMultiCheckBox = root.findViewById(R.id.multi_checkbox);
        mMultiCheckBox.setClickable(false);
    }

    @Override
    protected CharSequence getHighLightText(String data, String query) {
        return ContentUtils.changePcHighLight(data, query);
    }

    @Override
    public void bind(TodoEntity item, BaseListAdapterBindContext context, int position) {
        super.bind(item, context, position);
        itemView.setLongClickable(true);
        mRootView.closeMenuByTouchDown(MotionEvent.ACTION_DOWN);
        if (this.mIsFinished) {
            this.mIvDrag.setVisibility(View.GONE);
        }
        if (context.getMarkIndex() == position) {
            // Only the row whose position equals the context's mark index gets the mark
            // background, and the index is then reset to -1 so later binds use the normal
            // background. mutate() gives each row its own drawable state, so state changes do not
            // reach other rows sharing the resource.
            this.mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.pc_todo_child_item_mark_bg).mutate());
            context.setMarkIndex(-1);
        } else {
            this.mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.pc_todo_child_item_bg).mutate());
        }

        // Hide the label row when there is no reminder and the input type is not 1
        if (item.getRemindType() == 0
                && item.getInputType() != 1) {
            mLabelGroup.setVisibility(View.GONE);
        } else {
            mLabelGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setTimeTextColor(TextView text, ImageView icon, long timeStamp, int repeat, boolean checked) {
        Drawable drawable;
        if (checked) {
            text.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color));
            drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_clock_d).mutate();
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else if (CalenderUtils.isTimeExpired(timeStamp)) {
            text.setTextColor(getNormalTimeTextColor());
            if (repeat > 0) {
                drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_repeat_w).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_clock_w).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        } else {
            text.setTextColor(getNormalTimeTextColor());
            if (repeat > 0) {
                drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_repeat_n).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_clock_n).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }
        icon.setImageDrawable(drawable);
    }
    @Override
    public void onRecycled() {
        // A mode animation cut off by recycling is finished as an exit. This restores the
        // normal-mode views and clears mStarted before the holder is reused.
        if (mStarted) {
            onAnimationStop(false);
        }
    }

    @Override
    public boolean hasAnimationStarted() {
        return mStarted;
    }

    @Override
    public void onAnimationStart(boolean inOrOut) {
        mStarted = true;
        // Only entry sets up start values: the completion box is hidden, and the handle
        // (unfinished items only) and multi-select box start at alpha 0 and scale 0.8 so updates
        // can grow them. Exit starts from whatever values the views hold.
        if (inOrOut) {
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
    public void onAnimationUpdate(boolean inOrOut, float fraction) {
        // On exit the fraction is reversed so the same formulas run backwards. For example, exit
        // at raw 0.25 gives fraction 0.75: multi-select scale 0.8 + 0.2 * 0.75 = 0.95, completion
        // box alpha 0.25 and scale 1 - 0.15 = 0.85.
        if (!inOrOut) {
            fraction = 1f - fraction;
        }
        ViewUtils.isLayoutRtl(itemView);
        mMultiCheckBox.setAlpha(fraction);
        float scale = 0.8f + 0.2f * fraction;
        mMultiCheckBox.setScaleX(scale);
        mMultiCheckBox.setScaleY(scale);
        if (!mIsFinished) {
            mIvDrag.setAlpha(fraction);
            mIvDrag.setScaleX(scale);
            mIvDrag.setScaleY(scale);
        }

        mCheckBox.setAlpha(1f - fraction);
        scale = 1f - 0.2f * fraction;
        mCheckBox.setScaleX(scale);
        mCheckBox.setScaleY(scale);
    }

    @Override
    public void onAnimationStop(boolean inOrOut) {
        mStarted = false;
        // Exit restores normal mode and hides the handle even for finished items. Entry keeps the
        // edit-mode visibility and snaps the animated views to full alpha and scale. Haptic
        // feedback is enabled only in edit mode.
        if (!inOrOut) {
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
                mIvDrag.setScaleX(1f);
                mIvDrag.setScaleY(1f);
            }
            mMultiCheckBox.setAlpha(1f);
            mMultiCheckBox.setScaleX(1f);
            mMultiCheckBox.setScaleY(1f);
        }
    }

    @Override
    public void onClearAnimation() {
        // Sets the handle and multi-select box back to their entry starting alpha and the
        // completion box to its resting values. Visibility is not touched.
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
    public boolean onUpdateEditable(boolean inOrOut, boolean checked) {
        super.onUpdateEditable(inOrOut, checked);
        // Whether the row is already in edit mode, and its previous check state, are read after
        // super but before the new check is applied. While in edit mode, the edit-mode visibility
        // is applied again on every call.
        boolean visible = mMultiCheckBox.getVisibility() == android.view.View.VISIBLE;
        boolean lastChecked = mMultiCheckBox.isChecked();
        mMultiCheckBox.setChecked(checked);
        if (visible) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setVisibility(View.VISIBLE);
                mIvDrag.setAlpha(1f);
                mIvDrag.setScaleX(1f);
                mIvDrag.setScaleY(1f);
            }
        }
        // Nothing to change when already in the requested mode with the same check state
        if (inOrOut == visible && (!inOrOut || checked == lastChecked)) {
            return false;
        }
        if (inOrOut) {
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

    @Override
    protected int getNormalTimeTextColor() {
        return TodoUtils.getColor(R.color.pc_todo_item_time_text_common_color);
    }

    @Override
    public void onAttached(BaseListAdapterBindContext context) {

    }

    @Override
    protected void updateViewStateByMenuState() {
        // Runs on menu open and close. An open menu gets the no-press background and a closed menu
        // the normal one, replacing whatever bind set, including the mark background.
        super.updateViewStateByMenuState();
        if (mRootView != null) {
            if (mRootView.isMenuOpen()) {
                this.mRootView.findViewById(R.id.v_bg).setBackground(TodoUtils.getDrawable(R.drawable.pc_todo_child_item_bg_nopress).mutate());
            } else {
                this.mRootView.findViewById(R.id.v_bg).setBackground(TodoUtils.getDrawable(R.drawable.pc_todo_child_item_bg).mutate());
            }
        }
    }

    @Override
    protected int getSelectedFg() {
        return R.drawable.pc_todo_item_press_fg;
    }
}
