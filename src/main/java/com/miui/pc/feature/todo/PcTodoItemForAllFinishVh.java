package com.miui.pc.feature.todo;

import android.graphics.Paint;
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

/**
 * Implements ITodoItemFakeVh rather than extending a RecyclerView holder, so callers reach the row
 * through getItemView().
 */
public class PcTodoItemForAllFinishVh implements ITodoItemFakeVh {

    protected View mRootView;
    protected View mContentRootView;
    protected View mLabelGroup;
    protected TextView mTime;
    protected StrikeTextView mContent;

    protected CheckBox mCheckBox;
    /**
     * Created in the constructor once mContent is found and reused for every bind, so any strike
     * line left from the last item must be cleared at the start of bind.
     */
    protected StrikeThroughPainting mStrikeThroughPainting = null;
    protected ImageView mIvAudio;
    protected ImageView mIvClock;
    /**
     * Copied from the item on each bind and passed to setTimeTextColor.
     */
    protected long mScheduleTime;
    protected int mRepeatType;
    private LinearLayout mExpandGroup;
    private ImageView mIvExpand;
    private TextView mTvProgress;

    public static PcTodoItemForAllFinishVh newInstance(ViewGroup parent) {
        View root = UIUtils.inflateView(parent, R.layout.pc_todo_task_item_for_allfinish);
        return new PcTodoItemForAllFinishVh(root);
    }

    public PcTodoItemForAllFinishVh(View rootView) {
        this.mRootView = rootView;
        // mutate() gives this row its own drawable state, so other rows that load the same
        // background resource are not changed with it.
        rootView.findViewById(R.id.v_bg).setBackground(mRootView.getContext().getDrawable(R.drawable.pc_todo_child_item_bg).mutate());
        mContentRootView = mRootView.findViewById(R.id.item_content);
        mLabelGroup = mRootView.findViewById(miuix.hybrid.R.id.label);
        mTime = mRootView.findViewById(miuix.log.R.id.time);
        mContent = mRootView.findViewById(miuix.media.R.id.content);
        mIvAudio = rootView.findViewById(R.id.iv_audio);
        mIvClock = rootView.findViewById(R.id.iv_clock);
        mCheckBox = rootView.findViewById(android.R.id.checkbox);
        // The row starts checked and activated; startCheckAnim clears the activated state only
        // after the scale-up ends.
        mCheckBox.setActivated(true);
        mCheckBox.setChecked(true);
        mExpandGroup = rootView.findViewById(R.id.ll_expand_group);
        mExpandGroup.setClickable(true);
        mIvExpand = rootView.findViewById(R.id.iv_expand);
        mTvProgress = rootView.findViewById(R.id.tv_progress);
        DisplayUtils.setMiuiMediumTypeFace(mTvProgress);
        // Hides the children from accessibility so the row is handled as a single node, with a
        // plain default delegate.
        mRootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mRootView.setAccessibilityDelegate(new View.AccessibilityDelegate());
        mStrikeThroughPainting = new StrikeThroughPainting(mContent);
        mContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
        int mTextCommonColor = TodoUtils.getColor(R.color.todo_item_content_text_disable_color);
        mTime.setTextColor(mTextCommonColor);
        DisplayUtils.setMiuiMediumTypeFace(mContent);
        DisplayUtils.setMiuiMediumTypeFace(mTime);
        // 提醒Icon
        Drawable clock = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_d);
        // Bounds are set to the drawable's minimum size so it draws at its own size wherever it is
        // used.
        clock.setBounds(0, 0, clock.getMinimumWidth(), clock.getMinimumHeight());
        mIvClock.setImageDrawable(clock);
    }

    @Override
    public void bind(TodoEntity item) {
        // The holder is reused across items, so a strike line from the last item is removed before
        // new data is shown.
        mStrikeThroughPainting.clearStrikeThrough();
        mScheduleTime = item.getRemindTime();
        mRepeatType = item.getRemindRepeatType();
        // Time text comes from remind type, remind time and repeat type; the same text is reused
        // as the spoken description.
        mTime.setText(CalenderUtils.getScheduleTimeString(item.getRemindType(), item.getRemindTime(), item.getRemindRepeatType()));
        mTime.setContentDescription(mTime.getText());

        // This class always passes true, so only the disabled-color branch runs here; the expired
        // and normal branches are reached only by callers passing false.
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, true);

        if (item.getListType() == 1) {
            mTvProgress.setVisibility(View.VISIBLE);
            mExpandGroup.setVisibility(View.VISIBLE);
        } else {
            mTvProgress.setVisibility(View.GONE);
            mExpandGroup.setVisibility(View.GONE);
        }
        if (item.getInputType() == 1) {
            mIvAudio.setVisibility(View.VISIBLE);
        } else {
            mIvAudio.setVisibility(View.GONE);
        }
        // Remind type 0 means no reminder, so the time and clock icon are hidden, leaving their
        // text set but unseen.
        if (item.getRemindType() == 0) {
            mTime.setVisibility(View.GONE);
            mIvClock.setVisibility(View.GONE);
        } else {
            mTime.setVisibility(View.VISIBLE);
            mIvClock.setVisibility(View.VISIBLE);
        }
        setContent(item);
    }

    /**
     * Picks the time color and icon in three ways. Finished rows get the disabled color and the
     * finished clock. Otherwise the color is the normal one either way, and the icon depends on
     * whether scheduleTime has passed and on repeatType > 0. For example, an expired row with
     * repeatType 2 gets ic_todo_item_repeat_expire.
     */
    protected void setTimeTextColor(TextView time, ImageView ivClock, long scheduleTime, int repeatType, boolean isFinished) {
        Drawable drawable;
        if (isFinished) {
            time.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
            // 提醒Icon
            drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_d).mutate();
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ivClock.setImageDrawable(drawable);
        } else {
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
            ivClock.setImageDrawable(drawable);
        }
    }

    /**
     * Builds the row text. A list-type item shows its sub-list title, or the default list name if
     * that title is empty, plus its progress. Any other item has its audio label cut from the raw
     * content. An audio item with empty plain text then overrides either result with a default
     * label.
     */
    protected void setContent(TodoEntity item) {
        String text = item.getContent();
        if (item.getListType() == 1) {
            SubMode subMode = new SubModeImpl(item.getContent());
            text = TextUtils.isEmpty(subMode.getTitle()) ? NoteApp.getInstance().getString(R.string.todo_list) : subMode.getTitle();
            mIvExpand.setImageResource(R.drawable.ic_list_expand);
            mIvExpand.setVisibility(View.VISIBLE);
            mTvProgress.setText(subMode.getCompleteSchedule());
        } else {
            Matcher matcher = AudioUtils.getAudioLabelIndex(text);
            if (matcher != null && matcher.find()) {
                // Cuts from the match start through one character past the match end, so the
                // character after the label goes too; String.replace removes every occurrence of
                // that exact text, not only the matched one.
                text = text.replace(text.substring(matcher.start(), matcher.end() + 1), "");
            }
            mIvExpand.setVisibility(View.GONE);
        }
        // Only audio items with no plain text reach this branch, and their spoken description
        // equals the shown label.
        if (TextUtils.isEmpty(item.getPlainText()) && item.getInputType() == 1) {
            // audio todo without text shows a default label
            text = TodoUtils.getString(R.string.todo_audio_default_content);
            mContent.setText(text);
            mContent.setContentDescription(mContent.getText());
        } else {
            // The stored text may hold HTML entities, so it is unescaped for display, while the
            // description uses the item's plain text instead.
            String content = StringEscapeUtils.unescapeHtml4(text);
            mContent.setText(content);
            mContent.setContentDescription(item.getPlainText());
        }
    }

    protected int getNormalTimeTextColor() {
        return TodoUtils.getColor(
                R.color.todo_item_time_text_common_color
        );
    }

    protected CharSequence getHighLightText(String content, String keyWord) {
        return ContentUtils.changeHighLight(content, keyWord);
    }

    @Override
    public View getItemView() {
        return mRootView;
    }

    @Override
    public void startCheckAnim() {
        // The scale-up and the strike line start together, because animate().start() returns at
        // once and the strike configured below begins straight after. The end action runs only
        // when the 300 ms scale-up completes.
        mRootView.animate()
                .scaleX(1.03f)
                .scaleY(1.03f)
                .setDuration(
                        300)
                .withEndAction(
                        new Runnable() {
                            public void run() {
                                // setFlags replaces the whole flag set, so the paint keeps only
                                // anti-aliasing and strike-through.
                                mContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                                int color = TodoUtils.getColor(R.color.todo_item_content_text_disable_color);
                                // Moves the freshly drawn line to the disabled color over 300 ms,
                                // the same length as the scale-up.
                                mStrikeThroughPainting.changeStrikeStyle(300L, color);
                                mCheckBox.setActivated(false);
                                mRootView
                                        .animate()
                                        .scaleX(1.0f)
                                        .scaleY(1.0f)
                                        .setInterpolator(new EaseManager.SpringInterpolator())
                                        .setStartDelay(100)
                                        .start();
                            }
                        }
                )
                .setInterpolator(new EaseManager.SpringInterpolator())
                .start();

        // The first pass of the line uses the theme color, a 6-pixel stroke and 300 ms.
        mStrikeThroughPainting
                .cutTextEdge(true)
                .color(TodoUtils.getColor(R.color.theme_main_color))
                .strokeWidth(6.0f)
                .totalTime(300L);
        mStrikeThroughPainting.strikeThrough();
    }
}
