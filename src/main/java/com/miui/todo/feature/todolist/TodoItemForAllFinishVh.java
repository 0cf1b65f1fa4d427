package com.miui.todo.feature.todolist;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.StrikeTextView.StrikeTextView;
import com.miui.common.view.StrikeTextView.StrikeThroughPainting;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.TodoUtils;

import java.util.regex.Matcher;

import miuix.animation.utils.EaseManager;

import org.apache.commons.text.StringEscapeUtils;

public class TodoItemForAllFinishVh implements ITodoItemFakeVh {
    protected View mContentGroup;
    protected View mContentRootView;
    protected View mLabelGroup;
    protected TextView mTime;
    protected StrikeTextView mContent;
    protected ImageView mIvClock;
    protected ImageView mIvAudio;
    protected CheckBox mCheckBox;
    protected View mRootView;

    /**
     * Draws the animated line over mContent; it is created once in the constructor and reused
     * across binds.
     */
    protected StrikeThroughPainting mStrikeThroughPainting = null;
    /**
     * Reminder time and repeat type cached by bind from the entity; a repeat type above 0 selects
     * the repeat icons in setTimeTextColor.
     */
    protected long mScheduleTime;
    protected int mRepeatType;
    private TextView mTvProgress;
    private ImageView mIvExpand;
    private LinearLayout mExpandGroup;
    private TodoEntity mTodoEntity;

    public static TodoItemForAllFinishVh newInstance(ViewGroup parent) {
        return newInstance(parent, false);
    }

    /**
     * highLight sets the content color once at construction; bind never changes that color later.
     */
    public static TodoItemForAllFinishVh newInstance(ViewGroup parent, boolean highLight) {
        return new TodoItemForAllFinishVh(UIUtils.inflateView(parent, R.layout.todo_task_item_for_allfinish), highLight);
    }

    public TodoItemForAllFinishVh(View itemView, boolean isHighlight) {
        mRootView = itemView;
        mContentGroup = itemView.findViewById(R.id.content_group);
        mContentRootView = itemView.findViewById(R.id.item_content);
        mLabelGroup = itemView.findViewById(miuix.hybrid.R.id.label);
        mTime = itemView.findViewById(miuix.log.R.id.time);
        mContent = itemView.findViewById(miuix.media.R.id.content);
        mIvAudio = itemView.findViewById(R.id.iv_audio);
        mIvClock = itemView.findViewById(R.id.iv_clock);
        mCheckBox = itemView.findViewById(android.R.id.checkbox);
        // The checkbox always shows checked and activated and ignores taps; startCheckAnim clears
        // the activated state at the end of its scale-up.
        mCheckBox.setActivated(true);
        mCheckBox.setChecked(true);
        mCheckBox.setClickable(false);
        mExpandGroup = itemView.findViewById(R.id.ll_expand_group);
        mExpandGroup.setClickable(false);
        mIvExpand = itemView.findViewById(R.id.iv_expand);
        mTvProgress = itemView.findViewById(R.id.tv_progress);
        DisplayUtils.setMiuiMediumTypeFace(mTvProgress);
        // The root and all its children are marked not important for accessibility, and a default
        // delegate replaces any earlier one.
        mRootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mRootView.setAccessibilityDelegate(new View.AccessibilityDelegate());
        mStrikeThroughPainting = new StrikeThroughPainting(mContent);
        if (isHighlight) {
            mContent.setTextColor(TodoUtils.getColor(R.color.user_query_highlight));
        } else {
            mContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
        }
        // The time text always starts in the disabled color, whatever highLight is.
        int colorId = TodoUtils.getColor(R.color.todo_item_content_text_disable_color);
        mTime.setTextColor(colorId);
        DisplayUtils.setMiuiMediumTypeFace(mContent);
        DisplayUtils.setMiuiMediumTypeFace(mTime);

        Drawable drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_d);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mIvClock.setImageDrawable(drawable);
    }

    @Override
    public void bind(TodoEntity item) {
        // Clears the strike left by an earlier startCheckAnim, so a reused row does not show it
        // before its own animation.
        mStrikeThroughPainting.clearStrikeThrough();
        mScheduleTime = item.getRemindTime();
        mRepeatType = item.getRemindRepeatType();
        mTime.setText(CalenderUtils.getScheduleTimeString(item.getRemindType(), item.getRemindTime(),
                item.getRemindRepeatType()));
        mTime.setContentDescription(mTime.getText());
        // bind always passes isFinished as true, so the time text gets the disabled color and the
        // grey clock icon whatever the expiry or repeat type.
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, true);

        if (item.getListType() == 1) {
            mTvProgress.setVisibility(View.VISIBLE);
            mExpandGroup.setVisibility(View.VISIBLE);
        }
        if (item.getInputType() == 1) {
            mIvAudio.setVisibility(View.VISIBLE);
        } else {
            mIvAudio.setVisibility(View.GONE);
        }
        // Remind type 0 hides both the time text and the clock icon.
        if (item.getRemindType() == 0) {
            mTime.setVisibility(View.GONE);
            mIvClock.setVisibility(View.GONE);
        } else {
            mTime.setVisibility(View.VISIBLE);
            mIvClock.setVisibility(View.VISIBLE);
        }
        // The label row is hidden only when it would be empty: no reminder and no audio icon.
        if (item.getRemindType() == 0 && item.getInputType() != 1) {
            mLabelGroup.setVisibility(View.GONE);
        } else {
            mLabelGroup.setVisibility(View.VISIBLE);
        }
        setContent(item);
    }

    protected void setTimeTextColor(TextView view, ImageView iv, long scheduleTime, int repeatType, boolean isFinished) {
        Drawable drawable;
        if (isFinished) {
            view.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
            // mutate() gives this drawable its own state, so setting its bounds does not change
            // other drawables loaded from the same resource.
            drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_d).mutate();

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iv.setImageDrawable(drawable);
            return;
        }
        //比当前时间小的内容
        if (CalenderUtils.isTimeExpired(scheduleTime)) {
            view.setTextColor(getNormalTimeTextColor());
            if (repeatType > 0) {
                drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_repeat_expire).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            } else {
                drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_expire).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        } else {
            view.setTextColor(getNormalTimeTextColor());
            if (repeatType > 0) {
                drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_repeat_n).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            } else {
                drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_n).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }
        iv.setImageDrawable(drawable);

    }

    /**
     * List items parse their content through SubModeImpl to get a title and a progress string;
     * other items strip an audio label from the raw content.
     */
    protected void setContent(TodoEntity item) {
        String content = item.getContent();
        String todoContent;
        if (item.getListType() == 1) {
            SubMode subMode = new SubModeImpl(item.getContent());
            todoContent = TextUtils.isEmpty(subMode.getTitle()) ? NoteApp.getInstance().getString(R.string.todo_list)
                    : subMode.getTitle();
            mIvExpand.setImageResource(R.drawable.ic_list_expand);
            mTvProgress.setText(subMode.getCompleteSchedule());
        } else {
            Matcher matcher = AudioUtils.getAudioLabelIndex(content);
            //不包含音频tag
            if (matcher == null || !matcher.find()) {
                todoContent = content;
            } else {
                // The removed span runs from the match start to one character past the match end,
                // and replace drops every occurrence of that span from content.
                String label = content.substring(matcher.start(), matcher.end() + 1);
                todoContent = content.replace(label, "");
            }
            mExpandGroup.setVisibility(View.GONE);
        }
        // Audio input with no plain text shows the default audio text. Otherwise HTML entities are
        // unescaped ("&amp;" becomes "&"), and the content description uses the plain text, not
        // the displayed text.
        if (TextUtils.isEmpty(item.getPlainText()) && item.getInputType() == 1) {
            mContent.setText(TodoUtils.getString(R.string.todo_audio_default_content));
            mContent.setContentDescription(mContent.getText());
        } else {
            todoContent = StringEscapeUtils.unescapeHtml4(todoContent);
            mContent.setText(todoContent);
            mContent.setContentDescription(item.getPlainText());
        }
    }

    /**
     * Overridable color for the time text in the unfinished branches of setTimeTextColor.
     */
    protected int getNormalTimeTextColor() {
        return TodoUtils.getColor(R.color.todo_item_time_text_common_color);
    }

    protected CharSequence getHighLightText(String text, String lightText) {
        return ContentUtils.changeHighLight(text, lightText);
    }

    @Override
    public View getItemView() {
        return mRootView;
    }

    /**
     * Execute finish Anim,It often used in finish operation.
     */
    @Override
    public void startCheckAnim() {
        // Phase one scales the row to 103% over 300 ms on a spring curve. At its end the strike
        // turns to the disabled color over 300 ms, the checkbox loses its activated state, and the
        // row springs back to full size after a 100 ms delay.
        mRootView.animate().scaleX(1.03f).scaleY(1.03f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                mStrikeThroughPainting.changeStrikeStyle(300, TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
                mCheckBox.setActivated(false);
                mRootView.animate().scaleX(1f).scaleY(1f).setInterpolator(new EaseManager.SpringInterpolator()).setStartDelay(100).start();
            }
        }).setInterpolator(new EaseManager.SpringInterpolator()).start();
        // The strike is set up and started right away, so it runs alongside the 300 ms scale-up;
        // the end action later recolors this same strike.
        mStrikeThroughPainting.cutTextEdge(true).color(TodoUtils.getColor(R.color.theme_main_color)).strokeWidth(6).totalTime(300);
        mStrikeThroughPainting.strikeThrough();
    }
}
