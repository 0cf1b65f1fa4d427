package com.miui.pad.feature.todo.list;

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
import com.miui.todo.feature.todolist.ITodoItemFakeVh;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.TodoUtils;

import java.util.regex.Matcher;

import miuix.animation.utils.EaseManager;

import org.apache.commons.text.StringEscapeUtils;

public class PadTodoItemForAllFinishVh implements ITodoItemFakeVh {
    protected View mRootView;
    private TodoEntity mTodoEntity;
    protected View mContentRootView, mContentGroup;
    protected StrikeTextView mContent;
    protected TextView mTime;
    protected View mLabelGroup;
    protected ImageView mIvAudio;
    /**
     * Reminder time and repeat type from the last bind, passed on to setTimeTextColor.
     */
    protected long mScheduleTime;
    protected int mRepeatType;
    protected StrikeThroughPainting mStrikeThroughPainting = null;
    protected ImageView mIvClock;
    protected CheckBox mCheckBox;

    private LinearLayout mExpandGroup;
    private ImageView mIvExpand;
    private TextView mTvProgress;

    public static PadTodoItemForAllFinishVh newInstance(ViewGroup parent) {
        return new PadTodoItemForAllFinishVh(UIUtils.inflateView(parent, R.layout.pad_todo_task_item_for_allfinish));
    }

    public PadTodoItemForAllFinishVh(View view) {
        mRootView = view;

        mContentGroup = view.findViewById(R.id.content_group);
        mContentRootView = view.findViewById(R.id.item_content);
        mLabelGroup = view.findViewById(R.id.label);
        mTime = view.findViewById(R.id.time);
        mContent = view.findViewById(R.id.content);
        mIvAudio = view.findViewById(R.id.iv_audio);
        mIvClock = view.findViewById(R.id.iv_clock);
        mCheckBox = view.findViewById(android.R.id.checkbox);
        // Stays activated until startCheckAnim clears it at the end of the scale-up.
        mCheckBox.setActivated(true);
        mCheckBox.setChecked(true);
        mCheckBox.setClickable(false);

        mExpandGroup = view.findViewById(R.id.ll_expand_group);
        mExpandGroup.setClickable(false);
        mIvExpand = view.findViewById(R.id.iv_expand);
        mTvProgress = view.findViewById(R.id.tv_progress);
        DisplayUtils.setMiuiMediumTypeFace(mTvProgress);

        // NO_HIDE_DESCENDANTS removes the row and all its children from the accessibility tree.
        mRootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mRootView.setAccessibilityDelegate(new View.AccessibilityDelegate() {});

        mStrikeThroughPainting = new StrikeThroughPainting(mContent);
        mContent.setTextColor(TodoUtils.getColor(R.color.pad_todo_item_content_text_disable_color));

        int timeTextColor = TodoUtils.getColor(R.color.pad_todo_item_content_text_disable_color);
        mTime.setTextColor(timeTextColor);

        DisplayUtils.setMiuiMediumTypeFace(mContent);
        DisplayUtils.setMiuiMediumTypeFace(mTime);

        // Initial clock icon, which bind replaces through setTimeTextColor.
        Drawable clock = TodoUtils.getDrawable(R.drawable.pad_ic_todo_item_clock_d);
        clock.setBounds(0, 0, clock.getMinimumWidth(), clock.getMinimumHeight());
        mIvClock.setImageDrawable(clock);
    }

    @Override
    public void bind(TodoEntity todoEntity) {

        // Clears any line left by an earlier startCheckAnim on this holder before new content is
        // shown.
        mStrikeThroughPainting.clearStrikeThrough();
        mScheduleTime = todoEntity.getRemindTime();
        mRepeatType = todoEntity.getRemindRepeatType();
        mTime.setText(CalenderUtils.getScheduleTimeString(todoEntity.getRemindType(), todoEntity.getRemindTime(), todoEntity.getRemindRepeatType()));
        mTime.setContentDescription(mTime.getText());
        // checked is always true here, so the time always gets the disabled colour and the plain
        // disabled clock icon, whatever the reminder time or repeat type.
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, true);

        // Only list-type items show the expand group and progress. setContent hides the group for
        // any other type, so each bind sets it one way or the other.
        if (todoEntity.getListType() == 1) {
            mExpandGroup.setVisibility(View.VISIBLE);
            mTvProgress.setVisibility(View.VISIBLE);
            mIvExpand.setVisibility(View.VISIBLE);
        }
        if (todoEntity.getInputType() == 1) {
            mIvAudio.setVisibility(View.VISIBLE);
        } else {
            mIvAudio.setVisibility(View.GONE);
        }
        if (todoEntity.getRemindType() == 0) {
            mTime.setVisibility(View.GONE);
            mIvClock.setVisibility(View.GONE);
        } else {
            mTime.setVisibility(View.VISIBLE);
            mIvClock.setVisibility(View.VISIBLE);
        }

        // The label group is hidden only when neither the time nor the audio icon shows:
        // remindType 0 and inputType not 1.
        if (todoEntity.getRemindType() == 0 && todoEntity.getInputType() != 1) {
            mLabelGroup.setVisibility(View.GONE);
        } else {
            mLabelGroup.setVisibility(View.VISIBLE);
        }
        setContent(todoEntity);
    }

    protected void setTimeTextColor(TextView time, ImageView clock, long scheduleTime, int repeatType, boolean checked) {
        Drawable drawable;
        // With checked set, the method returns early with the disabled colour and clock. Otherwise
        // two tests pick the icon: expired or not, then repeatType above 0 or not. For example, an
        // expired time with repeatType 2 gets ic_todo_item_repeat_expire. The text colour is
        // getNormalTimeTextColor in all four cases.
        if (checked) {
            time.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
            drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_d).mutate();
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            clock.setImageDrawable(drawable);
            return;
        }
        if (CalenderUtils.isTimeExpired(scheduleTime)) {
            time.setTextColor(getNormalTimeTextColor());
            if (repeatType > 0) {
                drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_repeat_expire).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_expire).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        } else {
            time.setTextColor(getNormalTimeTextColor());
            if (repeatType > 0) {
                drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_repeat_n).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_n).mutate();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }
        clock.setImageDrawable(drawable);
    }


    protected void setContent(TodoEntity todoEntity) {
        String content = todoEntity.getContent();
        if (todoEntity.getListType() == 1) {
            SubMode subMode = new SubModeImpl(todoEntity.getContent());
            content = TextUtils.isEmpty(subMode.getTitle()) ? NoteApp.getInstance().getString(R.string.todo_list) : subMode.getTitle();
            mIvExpand.setImageResource(R.drawable.ic_list_expand);
            mTvProgress.setText(subMode.getCompleteSchedule());
        } else {
            // For other items, when an audio label is found, the text from its start through one
            // character past its end is removed. String.replace also drops every other occurrence
            // of that same text.
            Matcher matcher = AudioUtils.getAudioLabelIndex(content);
            if (matcher != null && matcher.find()) {
                content = content.replace(content.substring(matcher.start(), matcher.end() + 1), "");
            }
            mExpandGroup.setVisibility(View.GONE);
        }
        // Audio input with empty plain text shows the default audio string. Otherwise HTML4
        // entities are unescaped, for example "&amp;" becomes "&", and the accessibility
        // description uses the plain text rather than the displayed content.
        if (TextUtils.isEmpty(todoEntity.getPlainText()) && todoEntity.getInputType() == 1) {
            mContent.setText(TodoUtils.getString(R.string.todo_audio_default_content));
            mContent.setContentDescription(mContent.getText());
        } else {
            content = StringEscapeUtils.unescapeHtml4(content);
            mContent.setText(content);
            mContent.setContentDescription(todoEntity.getPlainText());
        }
    }

    protected int getNormalTimeTextColor() {
        return TodoUtils.getColor(R.color.pad_todo_item_time_text_common_color);
    }

    protected CharSequence getHighLightText(String content, String query) {
        return ContentUtils.changeHighLight(content, query);
    }

    @Override
    public View getItemView() {
        return mRootView;
    }


    @Override
    public void startCheckAnim() {
        // The row grows to 103% over 300 ms on a spring while the strike-through, begun right away
        // below, is drawn in the theme colour. Once the row has grown, the line is restyled to the
        // disabled colour over 300 ms, the checkbox loses its activated state, and the row springs
        // back to full size after a 100 ms delay.
        mRootView.animate().
                scaleX(1.03f).scaleY(1.03f)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mStrikeThroughPainting.changeStrikeStyle(300, TodoUtils.getColor(R.color.pad_todo_item_content_text_disable_color));
                        mCheckBox.setActivated(false);
                        mRootView.animate().scaleX(1f).scaleY(1.0f)
                                .setInterpolator(new EaseManager.SpringInterpolator())
                                .setStartDelay(100)
                                .start();
                    }
                }).setInterpolator(new EaseManager.SpringInterpolator()).start();
        // Edge-cut line with stroke width 6, drawn over 300 ms to match the scale-up.
        mStrikeThroughPainting.cutTextEdge(true).color(TodoUtils.getColor(R.color.theme_main_color)).
                strokeWidth(6f).totalTime(300);
        mStrikeThroughPainting.strikeThrough();
    }
}
