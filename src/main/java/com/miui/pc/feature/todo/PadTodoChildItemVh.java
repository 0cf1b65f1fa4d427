package com.miui.pc.feature.todo;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class PadTodoChildItemVh extends BaseTodoChildItemVh {
    protected SwipeMenuLayout mSlItemGroup;
    protected ImageView mIvDrag;
    protected CheckBox mMultiCheckBox;
    /**
     * True from onAnimationStart until onAnimationStop; hasAnimationStarted reports it, and
     * onRecycled uses it to end an interrupted run.
     */
    protected boolean mStarted;

    public PadTodoChildItemVh(View itemView) {
        super(itemView);
        itemView.setLongClickable(true);
        mSlItemGroup = itemView.findViewById(R.id.sl_item_group);
        // Swipe and scale are turned off on the sl_item_group layout; swipe on mRootView is
        // switched on and off separately by the edit-mode methods.
        mSlItemGroup.setSwipeEnable(false);
        mSlItemGroup.setScaleEnable(false);
        mIvDrag = itemView.findViewById(R.id.iv_drag);
        // Touching the drag handle starts a drag; lifting the finger cancels it
        mIvDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every action other than ACTION_UP, including each ACTION_MOVE, calls onStartDrag
                // again, so the drag listener can be told to start many times in one gesture;
                // returning true keeps the handle receiving the whole gesture.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if(mDragListener!=null) {
                        mDragListener.onCancelDrag(PadTodoChildItemVh.this);
                    }
                } else {
                    if(mDragListener!=null) {
                        mDragListener.onStartDrag(PadTodoChildItemVh.this);
                    }
                }
                return true;
            }
        });
        mRootView.setSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStart(boolean fromLeft) {
                if(mSwipeListener!=null) {
                    mSwipeListener.onSwipeStart(getAdapterPosition(), fromLeft);
                }
            }

            @Override
            public void onUpdate(SwipeMenuLayout layout, float fraction, boolean fromLeft) {
                // sIsMenuSwiping is static and shared by all rows: it is true while any fraction
                // of this menu is exposed and false once the fraction returns to zero.
                if (fraction != 0) {
                    TodoUtils.sIsMenuSwiping = true;
                } else {
                    TodoUtils.sIsMenuSwiping = false;
                }

                // Past 85% of a left swipe, the left menu previews the result of the toggle: a
                // checked row shows the unfinished label and color, an unchecked row the finished
                // ones.
                if (fraction > 0.85f && fromLeft) {
                    if(mCheckBox.isChecked()) {
                        mLeftMenu.setBackgroundColor(TodoUtils.getColor(R.color.pc_todo_item_menu_unfinish_color));
                        mLeftMenu.setText(TodoUtils.getString(R.string.todo_item_status_unfinished));
                    } else {
                        mLeftMenu.setBackgroundColor(TodoUtils.getColor(R.color.pc_todo_item_menu_finish_color));
                        mLeftMenu.setText(TodoUtils.getString(R.string.todo_item_status_finished));
                    }
                }
            }

            @Override
            public void onEnd(boolean fromLeft) {
                // Only a completed left swipe toggles, as a tap on the box does: the checked-change
                // listener only restyles text, time and the left menu.
                if (fromLeft) {
                    mCheckboxMask.performClick();
                }
                if(mSwipeListener!=null) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), fromLeft);
                }
            }

            @Override
            public void onMenuOpen(boolean fromLeft) {
                // While a menu is open, long presses are off on both the item and the root, and
                // the right menu becomes clickable; onMenuClose reverses each of these and
                // restores the normal background.
                mRightMenu.setClickable(true);
                itemView.setLongClickable(false);
                mRootView.setLongClickable(false);
                mRootView.findViewById(R.id.v_bg).setBackground(TodoUtils.getDrawable(R.drawable.pc_todo_child_item_bg_nopress));
            }

            @Override
            public void onMenuClose(boolean fromLeft) {
                TodoUtils.sIsMenuSwiping = false;
                mRightMenu.setClickable(false);
                itemView.setLongClickable(true);
                mRootView.setLongClickable(true);
                mRootView.findViewById(R.id.v_bg).setBackground(TodoUtils.getDrawable(R.drawable.pc_todo_child_item_bg));
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), fromLeft);
                }
            }

            @Override
            public void onReset(boolean fromLeft) {
                // Resetting a left swipe undoes the 85% preview, putting the left menu back to the
                // row's current state, the same styling mCheckBoxListener applies.
                if (fromLeft) {
                    if(mCheckBox.isChecked()) {
                        mLeftMenu.setBackgroundColor(TodoUtils.getColor(R.color.pc_todo_item_menu_finish_color));
                        mLeftMenu.setText(TodoUtils.getString(R.string.todo_item_status_finished));
                    } else {
                        mLeftMenu.setBackgroundColor(TodoUtils.getColor(R.color.pc_todo_item_menu_unfinish_color));
                        mLeftMenu.setText(TodoUtils.getString(R.string.todo_item_status_unfinished));
                    }
                }
                if(mSwipeListener!=null) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), fromLeft);
                }
            }
        });
        // mCheckBoxListener is already set here because field initializers run before the
        // constructor body.
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        mMultiCheckBox = itemView.findViewById(R.id.multi_checkbox);
        // The multi-select box ignores taps; its checked state changes only through setChecked in
        // onUpdateEditable.
        mMultiCheckBox.setClickable(false);
    }

    @Override
    protected CharSequence getHighLightText(String content, String highlightText) {
        return ContentUtils.changeHighLight(content, highlightText);
    }

    /**
     * Keeps the left menu, content text and time line in step with the completion box; it fires
     * only when the checked state actually changes.
     */
    private CompoundButton.OnCheckedChangeListener mCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
            if(check) {
                mLeftMenu.setBackgroundColor(TodoUtils.getColor(R.color.pc_todo_item_menu_finish_color));
                mLeftMenu.setText(TodoUtils.getString(R.string.todo_item_status_finished));
                mContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                mContent.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color));
                setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, true);
            } else {
                mLeftMenu.setBackgroundColor(TodoUtils.getColor(R.color.pc_todo_item_menu_unfinish_color));
                mLeftMenu.setText(TodoUtils.getString(R.string.todo_item_status_unfinished));
                mContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                mContent.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_common_color));
                setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, false);
            }
        }
    };
    @Override
    public void onAttached(BaseListAdapterBindContext context) {

    }

    public static PadTodoChildItemVh newInstance(ViewGroup parent) {
        return new PadTodoChildItemVh(UIUtils.inflateView(parent, R.layout.pc_todo_task_normal_item));
    }

    @Override
    public void onRecycled() {
        // A holder recycled mid-animation is forced into the non-edit layout, which also clears
        // mStarted, so a reused row does not start half-faded.
        if(mStarted) {
            onAnimationStop(false);
        }
    }

    @Override
    public void bind(TodoEntity item, BaseListAdapterBindContext context, int position) {
        // Attached again before super.bind so that a checked-state change made while binding goes
        // through mCheckBoxListener and restyles the row.
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        super.bind(item,context,position);
        itemView.setLongClickable(true);
        // The drag handle stays hidden for finished items: the edit-mode methods make it visible
        // only when mIsFinished is false.
        if(mIsFinished) {
            mIvDrag.setVisibility(View.GONE);
        }

        // The mark index is used up once. Binding position 3 with a mark index of 3 gives the mark
        // background and resets the index to -1, so the next bind of that row gets the plain
        // background; mutate() keeps each row's drawable state separate.
        if(context.getMarkIndex()==position) {
            mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.pc_todo_child_item_mark_bg).mutate());
            context.setMarkIndex(-1);
        } else {
            mRootView.findViewById(R.id.v_bg).setBackground(itemView.getContext().getDrawable(R.drawable.pc_todo_child_item_bg).mutate());
        }

        // The label group hides only when both conditions hold; for example, remind type 0 with
        // input type 1 still shows it.
        if(item.getRemindType() == 0 && item.getInputType() != 1) {
            mLabelGroup.setVisibility(View.GONE);
        } else {
            mLabelGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // One listener receives clicks from the root, the checkbox mask and the right menu, so it
        // must tell them apart by the view passed in.
        mRootView.setOnClickListener(listener);
        if(mCheckboxMask != null) {
            mCheckboxMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }
        if(mRightMenu!=null) {
            mRightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Making the menu and root unclickable first stops a second tap from firing
                    // during the 200 ms close; the 201 ms delay lands just after that close
                    // duration.
                    view.setClickable(false);
                    mRootView.setClickable(false);
                    mRootView.smoothCloseMenu(200);
                    // Deliver the click once the menu has finished closing
                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onClick(view);
                        }
                    }, 201);
                }
            });
        }

    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // Long presses on the root and on the checkbox mask go to the same listener, in addition
        // to whatever the base class wires.
        super.setOnLongClickListener(listener);
        mRootView.setOnLongClickListener(listener);
        mCheckboxMask.setOnLongClickListener(listener);
    }

    @Override
    public boolean hasAnimationStarted() {
        return mStarted;
    }

    @Override
    public void onAnimationStart(boolean isEdit) {
        // Entering edit sets the multi-select box and drag handle to alpha 0 and scale 0.8, the
        // values onAnimationUpdate gives at amount 0, and turns swipe off at once. Leaving edit
        // starts from the current values and changes no visibility until onAnimationStop.
        mStarted = true;
        if (isEdit) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if(!mIsFinished) {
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
    public void onAnimationUpdate(boolean isEdit, float amount) {
        if (!isEdit) {
            // When leaving edit, amount is reversed so the same formulas run backwards: amount
            // 0.25 becomes 0.75, giving the multi-select box alpha 0.75 and scale 0.95, and the
            // completion box alpha 0.25 and scale 0.85.
            amount = 1 - amount;
        }
        ViewUtils.isLayoutRtl(itemView);
        mMultiCheckBox.setAlpha(amount);
        mMultiCheckBox.setScaleX(0.8f + 0.2f * amount);
        mMultiCheckBox.setScaleY(0.8f + 0.2f * amount);
        if(!mIsFinished) {
            mIvDrag.setAlpha(amount);
            mIvDrag.setScaleX(0.8f + 0.2f * amount);
            mIvDrag.setScaleY(0.8f + 0.2f * amount);
        }
        mCheckBox.setAlpha(1 - amount);
        mCheckBox.setScaleX(1 - 0.2f * amount);
        mCheckBox.setScaleY(1 - 0.2f * amount);

    }

    /**
     * Ends the run by writing each view's final values directly, matching what onAnimationUpdate
     * reaches at the end in either direction, so a missed last frame leaves no partial alpha or
     * scale.
     */
    @Override
    public void onAnimationStop(boolean isEdit) {
        mStarted = false;
        // Haptic feedback is on only in edit mode. Leaving edit re-enables swipe and the right menu.
        if (!isEdit) {
            itemView.setHapticFeedbackEnabled(false);
            mMultiCheckBox.setVisibility(View.GONE);
            mIvDrag.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setAlpha(1);
            mCheckBox.setScaleX(1);
            mCheckBox.setScaleY(1);
            mCheckboxMask.setVisibility(View.VISIBLE);
            mRootView.setSwipeEnable(true);
            mRightMenu.setVisibility(View.VISIBLE);

        } else {
            itemView.setHapticFeedbackEnabled(true);
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if(!mIsFinished) {
                mIvDrag.setAlpha(1);
                mIvDrag.setScaleX(1);
                mIvDrag.setScaleY(1);
            }
            mMultiCheckBox.setAlpha(1);
            mMultiCheckBox.setScaleX(1);
            mMultiCheckBox.setScaleY(1);
        }
    }

    @Override
    public void onClearAnimation() {
        // Puts alpha and scale back to non-edit values without touching visibility; unlike
        // onAnimationStart, the drag handle gets scale 1 here rather than 0.8.
        mIvDrag.setAlpha(0);
        mIvDrag.setScaleX(1);
        mIvDrag.setScaleY(1);
        mCheckBox.setAlpha(1);
        mCheckBox.setScaleX(1);
        mCheckBox.setScaleY(1);
        mMultiCheckBox.setAlpha(0);
        mMultiCheckBox.setScaleX(0.8f);
        mMultiCheckBox.setScaleY(0.8f);
    }

    @Override
    public boolean onUpdateEditable(boolean isEdit, boolean check) {
        super.onUpdateEditable(isEdit, check);
        // Visibility and checked state are read before setChecked so the old state can be
        // compared. With isEdit true, a visible box going from unchecked to checked returns true;
        // with isEdit false and the box already gone, the method returns false and changes
        // nothing.
        boolean displayMulti = mMultiCheckBox.getVisibility() == View.VISIBLE;
        boolean checked = mMultiCheckBox.isChecked();
        mMultiCheckBox.setChecked(check);

        // A visible multi-select box means the edit layout is showing, so the completion box is
        // kept hidden and the drag handle fully shown, whatever happens below.
        if (displayMulti) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if(!mIsFinished) {
                mIvDrag.setVisibility(View.VISIBLE);
                mIvDrag.setAlpha(1);
                mIvDrag.setScaleX(1);
                mIvDrag.setScaleY(1);
            }

        }

        // The full layout for the target mode is applied, and true returned, only when the mode
        // differs from what is shown or the selection changed while in edit mode.
        if (isEdit != displayMulti || (isEdit && check != checked)) {
            if (isEdit) {
                mCheckBox.setVisibility(View.INVISIBLE);
                mCheckboxMask.setVisibility(View.INVISIBLE);
                if(!mIsFinished) {
                    mIvDrag.setVisibility(View.VISIBLE);
                    mIvDrag.setAlpha(1);
                    mIvDrag.setScaleX(1);
                    mIvDrag.setScaleY(1);
                }
                mMultiCheckBox.setVisibility(View.VISIBLE);
                mMultiCheckBox.setAlpha(1);
                mMultiCheckBox.setScaleX(1);
                mMultiCheckBox.setScaleY(1);
                mRootView.setSwipeEnable(false);
                mRightMenu.setVisibility(View.GONE);

            } else {
                mMultiCheckBox.setVisibility(View.GONE);
                mIvDrag.setVisibility(View.GONE);
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setAlpha(1);
                mCheckBox.setScaleX(1);
                mCheckBox.setScaleY(1);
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
        // Used by setTimeTextColor for a time that is neither finished nor expired.
        return TodoUtils.getColor(R.color.pc_todo_item_time_text_common_color);
    }

    @Override
    protected void setTimeTextColor(TextView time,ImageView icon, long scheduleTime, int repeatType, boolean isFinished) {
        Drawable drawable;
        // A finished item always gets the disabled color and the clock_d icon, whatever its repeat
        // type or expiry. Unfinished items take their color from expiry and their icon from
        // whether repeatType is above zero, so an expired item with repeatType 0 gets the expired
        // color and clock_w.
        if(isFinished) {
            time.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color));
            // mutate() keeps changes to this drawable from reaching other rows that load the same
            // resource; the bounds match its minimum size.
            drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_clock_d).mutate();
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            icon.setImageDrawable(drawable);
        } else {
            if (CalenderUtils.isTimeExpired(scheduleTime)) {
                time.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_time_text_expired_color));
                if (repeatType > 0) {
                    drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_repeat_w).mutate();
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                } else {
                    drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_clock_w).mutate();
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
            } else {
                time.setTextColor(getNormalTimeTextColor());
                if (repeatType > 0) {
                    drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_repeat_n).mutate();
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                } else {
                    drawable = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_clock_n).mutate();
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
            }
            icon.setImageDrawable(drawable);
        }
    }

}
