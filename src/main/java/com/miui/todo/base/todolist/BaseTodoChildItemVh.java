package com.miui.todo.base.todolist;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.stat.ToDoStat;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.view.StrikeTextView.StrikeTextView;
import com.miui.common.view.StrikeTextView.StrikeThroughPainting;
import com.miui.notes.R;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import java.util.regex.Matcher;

import org.apache.commons.text.StringEscapeUtils;

/**
 * 具体的任务项
 **/
public abstract class BaseTodoChildItemVh extends BaseTodoItemVh {


    /* 记录最后一次点击勾选框的时间，
     * 在此之后 500ms 内的长按不再触发长按事件。
     * */
    public Long pLastCheckBoxClickTime = null;

    protected int todo_type; // 列表类型

    protected View mCheckboxMask;
    protected CheckBox mCheckBox;
    protected SwipeMenuLayout mRootView;

    protected ImageView mRightMenu;  // 右侧菜单
    protected TextView mTime;      //文本时间
    protected StrikeTextView mContent;     //文本内容

    protected View mContentRootView;    //   contentView 选中时，添加高光

    protected TextView mLeftMenu;   //置顶与取消置顶
    protected View mLabelGroup;
    protected ImageView mIvAudio; //语音类的item显示
    protected ImageView mIvClock; // 时间前的时钟

    protected BaseListAdapterBindContext mBindContext;


    protected boolean mIsSearchMode; // 是不是搜索模式
    protected StrikeThroughPainting mStrikeThroughPainting = null;


    /**
     * Read from the entity in bind, but forced true for the id the bind context reports as last
     * finished.
     */
    protected boolean mIsFinished; //是否完成
    protected long mScheduleTime; // 闹钟时间

    protected int mRepeatType;  //重复的类型

    public BaseTodoChildItemVh(View view) {
        super(view);
        mRootView = view.findViewById(R.id.sl_item_group);
        mContentRootView = view.findViewById(R.id.item_content);

        mLabelGroup = view.findViewById(miuix.hybrid.R.id.label);
        mTime = view.findViewById(miuix.log.R.id.time);
        mContent = view.findViewById(miuix.media.R.id.content);

        mLeftMenu = mRootView.findViewById(R.id.left_menu);
        mRightMenu = mRootView.findViewById(R.id.right_menu);

        mIvAudio = view.findViewById(R.id.iv_audio);
        mIvClock = view.findViewById(R.id.iv_clock);

        mCheckboxMask = view.findViewById(R.id.checkbox_mask);
        mCheckBox = view.findViewById(android.R.id.checkbox);
        mCheckBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);

        // 水平拖动
        mRootView.setSwipeEnable(true);
        mRootView.setHandReleaseDragMode(false, false);
        DisplayUtils.setMiuiMediumTypeFace(mContent);
        DisplayUtils.setMiuiRegularTypeFace(mTime);

        mStrikeThroughPainting = new StrikeThroughPainting(mContent);

        // Button and row are made unclickable so repeated taps during the close cannot queue a
        // second delete, and bind re-enables the row; onDelete is posted 201 ms, one past the 200
        // ms close.
        if (mRightMenu != null) {
            mRightMenu.setOnClickListener(view1 -> {
                //防止多次点击立即
                view1.setClickable(false);
                view1.clearFocus(); //防止重复点击
                mRootView.setClickable(false);

                mRootView.smoothCloseMenu(200);
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mItemOperationListener != null) {
                            //执行删除操作
                            mItemOperationListener.onDelete(itemView);
                        }
                    }
                }, 201);

                ToDoStat.markTodoCardOperate("left_slide_delete", todo_type, mIsFinished);

            });
        }

        //点击条目复选框的事件
        mCheckboxMask.setOnClickListener(view12 -> {

            // Stamped before any early return, so even an ignored tap blocks long clicks for 500
            // ms.
            pLastCheckBoxClickTime = System.currentTimeMillis();
            if (mBindContext == null) {
                return;
            }

            // This stamp is shared by every row bound with the same context: a check change at
            // 1000 ms makes a tap on any row at 1400 ms return here, while one at 1600 ms goes
            // through.
            if (mBindContext.pLastClickCheckTime != null) {
                if (System.currentTimeMillis() - mBindContext.pLastClickCheckTime <= 500) {
                    return;
                }
            }

            // Running item animations are jumped to their end before the toggle starts another
            // change to the list.
            if (mBindContext.getRecyclerView() != null && mBindContext.getRecyclerView().isAnimating() && mBindContext.getRecyclerView().getItemAnimator() != null) {
                mBindContext.getRecyclerView().getItemAnimator().endAnimations();
            }

            if (mCheckBox.isChecked()) {
                onCheckBoxUnChecked();
            } else {
                onCheckBoxChecked(false);
            }
        });


        // Dispatches by the clicked view's id; ids other than the three listed go to
        // mOtherViewClickListener.
        mRootView.setOnClickListener(view13 -> {
            int id = view13.getId();
            if (id == R.id.multi_checkbox) {
                if (mItemOperationListener != null) {
                    mItemOperationListener.onSelected(itemView);
                }
            } else if (id == R.id.group_item_group) {
                if (mItemOperationListener != null) {
                    mItemOperationListener.onToggleGroup(itemView);
                }
            } else if (id == R.id.sl_item_group) {
                if (mItemOperationListener != null) {
                    mItemOperationListener.onClick(itemView);
                }
            } else {
                if (mOtherViewClickListener != null) {
                    mOtherViewClickListener.onClick(view13);
                }
            }
        });

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A checkbox tap at 2000 ms suppresses a long press at 2400 ms but not at 2600 ms;
                // true is returned either way, consuming the long press.
                if (mItemOperationListener != null && (pLastCheckBoxClickTime == null || System.currentTimeMillis() - pLastCheckBoxClickTime > 500)) {
                    mItemOperationListener.onLongClick(itemView);
                }
                return true;
            }
        };
        mRootView.setOnLongClickListener(longClickListener);
        mCheckboxMask.setOnLongClickListener(longClickListener);

    }


    /**
     * bindContext must be non-null, and setSearchMode must be called before this because the
     * movable flag reads it.
     */
    public void bind(TodoEntity todo, BaseListAdapterBindContext bindContext, int position) {
        //清除删除线
        mStrikeThroughPainting.clearStrikeThrough();

        mIsFinished = todo.getIsFinish() != 0;


        // -1 means no last finished id; the matching row shows as finished and outside search
        // mode, so it is never movable.
        if (bindContext.getLastFinishId() != -1 && bindContext.getLastFinishId() == todo.getId()) {
            mIsFinished = true;
            mIsSearchMode = false;
        }

        // Undoes the click lock that the delete button sets, since holders are reused.
        mRootView.setClickable(true);

        updateViewStateByMenuState();

        // 已完成的和搜索模式中的不可拖动
        mRootView.setMovable(!(mIsFinished || mIsSearchMode));

        //获取时间相关
        mScheduleTime = todo.getRemindTime();
        mRepeatType = todo.getRemindRepeatType();
        mTime.setText(CalenderUtils.getScheduleTimeString(todo.getRemindType(), todo.getRemindTime(), todo.getRemindRepeatType()));
        mTime.setContentDescription(mTime.getText());
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, mIsFinished);


        //设置状态
        mCheckBox.setActivated(false);
        // setChecked runs mCheckBoxListener only when the state actually changes, which recolours
        // content and time.
        mCheckBox.setChecked(mIsFinished);

        if (mIsFinished) {
            mCheckboxMask.setContentDescription(mCheckBox.getContext().getString(R.string.todo_item_status_finished));
        } else {
            mCheckboxMask.setContentDescription(mCheckBox.getContext().getString(R.string.todo_item_status_unfinished));
        }
        // Input type 1 shows the audio icon; setContent also uses it to choose the default
        // caption.
        if (todo.getInputType() == 1) {
            mIvAudio.setVisibility(View.VISIBLE);
        } else {
            mIvAudio.setVisibility(View.GONE);
        }

        // Remind type 0 hides both the time and its clock; the text set above is kept but not
        // shown.
        if (todo.getRemindType() == 0) {
            mTime.setVisibility(View.GONE);
            mIvClock.setVisibility(View.GONE);
        } else {
            mTime.setVisibility(View.VISIBLE);
            mIvClock.setVisibility(View.VISIBLE);
        }

        if (bindContext.isInActionMode()) {
            onUpdateEditable(true, bindContext.isItemIdChecked(todo.getId()));
        }else {
            onUpdateEditable(false, false);
        }

        todo_type = todo.getListType();
        // Stored before setContent, which reads the search token from it; the click handlers also
        // use it after bind.
        mBindContext = bindContext;

        setContent(todo);

    }


    /**
     * Read by bind for the movable flag, so it takes effect on the next bind.
     */
    public void setSearchMode(boolean isSearchMode) {
        this.mIsSearchMode = isSearchMode;
    }

    /**
     * Empty here; onCheckBoxChecked calls it after checking the box and before notifying the
     * listener.
     */
    protected void setListItemFinished() {

    }

    /**
     * Always returns true; a selected row gets the subclass's getSelectedFg drawable as
     * foreground, any other row none.
     */
    @Override
    public boolean onUpdateEditable(boolean isEditable, boolean isSelected) {
        if (isSelected) {

            Drawable selectBg = mContentRootView.getContext().getDrawable(getSelectedFg());
            mContentRootView.setForeground(selectBg);
        } else {
            mContentRootView.setForeground(null);
        }
        itemView.setHapticFeedbackEnabled(isEditable);
        return true;
    }

    /*******************唯一item内容设置 **********/
    protected void setContent(TodoEntity todo) {
        String content = todo.getContent();

        // Only the first audio label match is used, its span extended one character past
        // matcher.end(): a match over indices 0 to 5 removes characters 0 to 5 inclusive, wherever
        // that text occurs.
        Matcher matcher = AudioUtils.getAudioLabelIndex(todo.getContent());
        if (matcher != null && matcher.find()) {

            String audioLabel = todo.getContent().substring(matcher.start(), matcher.end() + 1);
            content = todo.getContent().replace(audioLabel, "");
        }

        // An audio row with no plain text shows the default audio caption; otherwise HTML entities
        // are unescaped and the search token highlighted, while accessibility reads the plain
        // text.
        if (TextUtils.isEmpty(todo.getPlainText()) && todo.getInputType() == 1) {

            mContent.setText(TodoUtils.getString(R.string.todo_audio_default_content));
            mContent.setContentDescription(mContent.getText());
        } else {
            content = StringEscapeUtils.unescapeHtml4(content);

            mContent.setText(getHighLightText(content, mBindContext.getSearchToken()));
            mContent.setContentDescription(todo.getPlainText());
        }

        mCheckBox.setChecked(mIsFinished);

    }

    protected CharSequence getHighLightText(String content, String highLight) {
        return ContentUtils.changeHighLight(content, highLight);
    }

    protected void setTimeTextColor(TextView timeTv, ImageView ivClock, long mScheduleTime, int mRepeatType, boolean mIsFinished) {
        Drawable clockDrawable;
        if (mIsFinished) {
            timeTv.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
            // mutate keeps the bounds set here from reaching other users of the same drawable
            // resource.
            clockDrawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_d).mutate();
            clockDrawable.setBounds(0, 0, clockDrawable.getMinimumWidth(), clockDrawable.getMinimumHeight());
            ivClock.setImageDrawable(clockDrawable);
        } else {

            if (CalenderUtils.isTimeExpired(mScheduleTime)) {
                timeTv.setTextColor(getNormalTimeTextColor());
                if (mRepeatType > 0) {
                    clockDrawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_repeat_expire).mutate();
                    clockDrawable.setBounds(0, 0, clockDrawable.getMinimumWidth(), clockDrawable.getMinimumHeight());
                } else {
                    clockDrawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_expire).mutate();
                    clockDrawable.setBounds(0, 0, clockDrawable.getMinimumWidth(), clockDrawable.getMinimumHeight());
                }
            } else {
                timeTv.setTextColor(getNormalTimeTextColor());
                if (mRepeatType > 0) {
                    clockDrawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_repeat_n).mutate();
                    clockDrawable.setBounds(0, 0, clockDrawable.getMinimumWidth(), clockDrawable.getMinimumHeight());
                } else {
                    clockDrawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_n).mutate();
                    clockDrawable.setBounds(0, 0, clockDrawable.getMinimumWidth(), clockDrawable.getMinimumHeight());
                }
            }
            ivClock.setImageDrawable(clockDrawable);
        }
    }

    /**
     * Colour int for the time text of every unfinished row, expired or not.
     */
    protected abstract int getNormalTimeTextColor();

    /**
     * While the swipe menu is open only the delete button is clickable, and long clicks are off on
     * itemView and the root, which BaseListItemTouchHelperCallback checks before lifting a dragged
     * row.
     */
    protected void updateViewStateByMenuState() {
        if (mRootView != null) {
            if (mRootView.isMenuOpen()) {
                //  可点击
                mRightMenu.setClickable(true);
                itemView.setLongClickable(false);
                mRootView.setLongClickable(false);
            } else {
                //不可点击
                mRightMenu.setClickable(false);
                itemView.setLongClickable(true);
                mRootView.setLongClickable(true);
            }
        }
    }

    /**
     * Runs for checks from bind, setContent, taps and onCheckBox alike, so colours follow the box
     * whatever changed it.
     */
    protected CompoundButton.OnCheckedChangeListener mCheckBoxListener = (compoundButton, isChecked) -> {
        if (isChecked) {
            onChecked();
        } else {
            onUnChecked();
        }
    };

    /**
     * fromGesture true skips the onFinished call; in edit mode the box is left unchanged and only
     * onFinished is sent, without stamping the time, which needs a non-null recycler view.
     */
    protected void onCheckBoxChecked(boolean fromGesture) {

        if (mBindContext != null && mBindContext.getRecyclerView().isInEditMode() && mItemOperationListener != null) {
            // 编辑模式下只通知完成，不更新勾选状态
            mItemOperationListener.onFinished(itemView);
            return;
        }

        if (mBindContext != null) {
            mBindContext.pLastClickCheckTime = System.currentTimeMillis();
        }
        mCheckBox.setActivated(true);
        // Checking fires onChecked through the listener, greying the text before the hook and
        // onFinished run.
        mCheckBox.setChecked(true);

        setListItemFinished();
        if (mItemOperationListener != null && !fromGesture) {
            mItemOperationListener.onFinished(itemView);
        }

        View maskView = mCheckboxMask;
        CharSequence message = maskView.getContext().getString(R.string.todo_item_status_finished);
        maskView.setContentDescription(message);
        maskView.announceForAccessibility(maskView.getContentDescription());

        // 统计代办点击事件
        ToDoStat.markTodoCardOperate("check_done", todo_type, mIsFinished);
    }

    /**
     * Unlike checking, onUnFinished is sent before the edit-mode test, so it goes out in edit mode
     * too; mBindContext must be non-null.
     */
    protected void onCheckBoxUnChecked() {

        if (mItemOperationListener != null) {
            mItemOperationListener.onUnFinished(itemView);
        }

        if (mBindContext.getRecyclerView().isInEditMode()) {
            // 编辑模式下不更新勾选状态
            return;
        }

        mBindContext.pLastClickCheckTime = System.currentTimeMillis();

        mCheckBox.setChecked(false);

        View maskView = mCheckboxMask;
        CharSequence message = maskView.getContext().getString(R.string.todo_item_status_unfinished);
        maskView.setContentDescription(message);
        maskView.announceForAccessibility(maskView.getContentDescription());
        // 统计待办点击事件
        ToDoStat.markTodoCardOperate("cancel_done", todo_type, mIsFinished);
    }

    /**
     * Greys the content and forces the finished time style, whatever mIsFinished holds.
     */
    protected void onChecked() {
        mContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, true);
    }

    protected void onUnChecked() {
        mContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_common_color));
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, false);
    }

    /**
     * Checks the box without the timestamp, stats or listener calls of onCheckBoxChecked; only the
     * colour listener runs.
     */
    public void onCheckBox() {
        if (mCheckBox != null) {
            mCheckBox.setChecked(true);
        }
    }


    /**
     * Drawable resource id for the foreground of a selected row in action mode.
     */
    protected abstract int getSelectedFg();

}
