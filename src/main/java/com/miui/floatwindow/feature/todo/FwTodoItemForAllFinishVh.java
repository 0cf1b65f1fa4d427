package com.miui.floatwindow.feature.todo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class FwTodoItemForAllFinishVh implements ITodoItemFakeVh {
    protected int mRepeatType;
    protected long mScheduleTime;
    protected View mRootView;
    protected View mLabelGroup;
    protected TextView mTime;
    protected StrikeTextView mContent;
    protected ImageView mIvAudio;
    protected ImageView mIvClock;
    protected CheckBox mCheckBox;
    protected View mContentRootView;
    /**
     * Draws the strike line over mContent. Each bind clears it, so a reused row does not keep an
     * old line.
     */
    protected StrikeThroughPainting mStrikeThroughPainting = null;
    private View mExpandGroup;
    private ImageView mIvExpand;
    private TextView mTvProgress;

    public static FwTodoItemForAllFinishVh newInstance(ViewGroup parent) {
        return new FwTodoItemForAllFinishVh(UIUtils.inflateView(parent, R.layout.todo_fw_task_item_for_allfinish));
    }

    public FwTodoItemForAllFinishVh(View rootView) {
        mRootView = rootView;
        mRootView.setAlpha(1.0f);
        mContentRootView = mRootView.findViewById(R.id.item_content);
        // mutate gives this row its own background drawable state, so changes to it do not spread
        // to other views that share the same drawable.
        mContentRootView.setBackground(
                mRootView.getContext().getDrawable(R.drawable.todo_fw_child_item_bg).mutate());

        mLabelGroup = mRootView.findViewById(miuix.hybrid.R.id.label);
        mTime = mRootView.findViewById(miuix.log.R.id.time);
        mContent = mRootView.findViewById(miuix.media.R.id.content);
        mIvAudio = mRootView.findViewById(R.id.iv_audio);
        mIvClock = mRootView.findViewById(R.id.iv_clock);
        mCheckBox = mRootView.findViewById(android.R.id.checkbox);
        // The checkbox starts activated and checked, and it is not clickable, so the user cannot
        // untick a finished row.
        mCheckBox.setActivated(true);
        mCheckBox.setChecked(true);
        mCheckBox.setClickable(false);

        mExpandGroup = mRootView.findViewById(R.id.ll_expand_group);
        mIvExpand = mRootView.findViewById(R.id.iv_expand);
        mTvProgress = mRootView.findViewById(R.id.tv_progress);
        DisplayUtils.setMiuiMediumTypeFace(mTvProgress);

        // 去掉元素焦点
        mRootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mRootView.setAccessibilityDelegate(new View.AccessibilityDelegate());

        mStrikeThroughPainting = new StrikeThroughPainting(mContent);
        // Content and time both start in the disabled colour. bind applies the time colour again
        // through setTimeTextColor.
        mContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
        int timeTextColor = TodoUtils.getColor(R.color.todo_item_content_text_disable_color);
        mTime.setTextColor(timeTextColor);

        DisplayUtils.setMiuiMediumTypeFace(mContent);
        DisplayUtils.setMiuiMediumTypeFace(mTime);

        Drawable clockDrawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_d);
        // The clock icon is sized to its minimum width and height.
        clockDrawable.setBounds(0, 0,
                clockDrawable.getMinimumWidth(), clockDrawable.getMinimumHeight());
        mIvClock.setImageDrawable(clockDrawable);
    }

    @Override
    public View getItemView() {
        return mRootView;
    }

    @Override
    public void startCheckAnim() {
        mRootView.animate().scaleX(1.03f).scaleY(1.03f).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mStrikeThroughPainting.changeStrikeStyle(300,
                                TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
                        mCheckBox.setActivated(false);
                        mRootView.animate().scaleX(1f).scaleY(1f)
                                .setInterpolator(new EaseManager.SpringInterpolator())
                                .setStartDelay(100)
                                .start();
                    }
                })
                .setInterpolator(new EaseManager.SpringInterpolator())
                .start();
        mStrikeThroughPainting
                .cutTextEdge(true)
                .color(TodoUtils.getColor(R.color.theme_main_color))
                .strokeWidth(6f).totalTime(300);
        mStrikeThroughPainting.strikeThrough();
    }

    @Override
    public void bind(TodoEntity todoEntity) {
        // The strike is cleared first, so a reused holder starts from plain text.
        mStrikeThroughPainting.clearStrikeThrough();
        mScheduleTime = todoEntity.getRemindTime();
        mRepeatType = todoEntity.getRemindRepeatType();
        // The time string is built from the remind type, the time and the repeat type. Its text is
        // copied into the content description.
        mTime.setText(CalenderUtils.getScheduleTimeString(todoEntity.getRemindType(), todoEntity.getRemindTime(), todoEntity.getRemindRepeatType()));
        mTime.setContentDescription(mTime.getText());
        // bind always passes forGroup as true, so the time colour and icon come from the grouped
        // branch, never from the expired or repeat choice.
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, true);

        // list type 1: sub-task list
        if (todoEntity.getListType() == 1) {
            // Progress and the expand group are shown only for sub-task lists. setContent fills in
            // the progress text.
            mTvProgress.setVisibility(View.VISIBLE);
            mExpandGroup.setVisibility(View.VISIBLE);
        } else {
            mTvProgress.setVisibility(View.GONE);
            mExpandGroup.setVisibility(View.GONE);
        }
        // input type 1: audio
        if (todoEntity.getInputType() == 1) {
            mIvAudio.setVisibility(View.VISIBLE);
        } else {
            mIvAudio.setVisibility(View.GONE);
        }

        // remind type 0: no reminder
        if (todoEntity.getRemindType() == 0) {
            // With no reminder, both the time and the clock are hidden. updateContentLayout also
            // uses the remind type to decide whether the whole label group is shown.
            mTime.setVisibility(View.GONE);
            mIvClock.setVisibility(View.GONE);
        } else {
            mTime.setVisibility(View.VISIBLE);
            mIvClock.setVisibility(View.VISIBLE);
        }

        // setContent runs after the visibility is set, and the label layout is updated last.
        setContent(todoEntity);
        updateContentLayout(todoEntity);
    }

    protected void setTimeTextColor(TextView timeTextView, ImageView clockIv, long scheduleTime, int repeatType, boolean forGroup) {
        if (forGroup) {
            timeTextView.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
            Drawable clockDrawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_d).mutate();
            clockDrawable.setBounds(0, 0,
                    clockDrawable.getMinimumWidth(), clockDrawable.getMinimumHeight());
            clockIv.setImageDrawable(clockDrawable);
        } else {
            Drawable drawable;
            if (CalenderUtils.isTimeExpired(scheduleTime)) {
                timeTextView.setTextColor(getNormalTimeTextColor());
                if (repeatType > 0) {
                    drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_repeat_expire).mutate();
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                } else {
                    drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_expire).mutate();
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                }
            } else {
                timeTextView.setTextColor(getNormalTimeTextColor());
                if (repeatType > 0) {
                    drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_repeat_n).mutate();
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                } else {
                    drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_n).mutate();
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                }
            }
            clockIv.setImageDrawable(drawable);
        }
    }

    protected void setContent(TodoEntity todoEntity) {
        String content = todoEntity.getContent();
        if (todoEntity.getListType() == 1) {
            SubMode subMode = new SubModeImpl(todoEntity.getContent());
            content = TextUtils.isEmpty(subMode.getTitle()) ?
                    NoteApp.getInstance().getString(R.string.todo_list) : subMode.getTitle();
            mIvExpand.setImageResource(R.drawable.ic_list_expand);
            mTvProgress.setText(subMode.getCompleteSchedule());
        } else {
            Matcher matcher = AudioUtils.getAudioLabelIndex(content);
            if (matcher != null && matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                content = content.replace(content.substring(start, end + 1), "");
            }
        }
        if (TextUtils.isEmpty(todoEntity.getPlainText()) && todoEntity.getInputType() == 1) {
            mContent.setText(TodoUtils.getString(R.string.todo_audio_default_content));
            mContent.setContentDescription(mContent.getText());
        } else {
            String name = StringEscapeUtils.unescapeHtml4(content);
            mContent.setText(name);
            mContent.setContentDescription(todoEntity.getPlainText());
        }

    }

    /**
     * Subclasses can override this hook to change the time colour used in the non-grouped branch.
     */
    protected int getNormalTimeTextColor() {
        return TodoUtils.getColor(R.color.todo_item_time_text_common_color);
    }

    /**
     * Returns the name with the input text highlighted, built by ContentUtils.changeHighLight.
     */
    protected CharSequence getHighLightText(String name, String inputText) {
        return ContentUtils.changeHighLight(name, inputText);
    }

    protected void updateContentLayout( TodoEntity entity) {
        boolean needDisableRemind = entity.getRemindType() == 0;
        boolean needDisableAudio = entity.getInputType() != 1;
        if (needDisableRemind && needDisableAudio) {
            mLabelGroup.setVisibility(View.GONE);
        } else {
            mLabelGroup.setVisibility(View.VISIBLE);
        }
    }

}
