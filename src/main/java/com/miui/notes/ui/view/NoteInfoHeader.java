/*
 * Shows a note's info line in a flow layout: the sort date and time, a word count, a lock icon for
 * notes in folder -4, and the alarm time. The child views are looked up in onFinishInflate, so
 * every update method needs inflation to have finished first. update() refreshes all four parts in
 * one call, while updateStyle() separately applies the theme's icons, dividers and text color.
 * Each part except the date comes with a divider image that is shown or hidden together with it.
 */
package com.miui.notes.ui.view;

import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.Utils;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.Theme;
import com.miui.notes.widget.FlowLayout;

public class NoteInfoHeader extends FlowLayout {
    private TextView mDateView;
    private ImageView mTextCountDivider;
    private TextView mTextCountView;
    private ImageView mLockDivider;
    private ImageView mLockView;
    private ImageView mAlarmDivider;
    private TextView mAlarmView;
    private TextView mTimeView;

    public NoteInfoHeader(Context context) {
        super(context);
    }

    public NoteInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each id must exist in the inflated layout. A missing one leaves its field null, and the
     * update methods would then throw a NullPointerException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDateView = (TextView) findViewById(R.id.date);
        mTimeView = (TextView) findViewById(R.id.time);
        mTextCountDivider = (ImageView) findViewById(R.id.text_count_divider);
        mTextCountView = (TextView) findViewById(R.id.text_count);
        mLockDivider = (ImageView) findViewById(R.id.lock_divider);
        mLockView = (ImageView) findViewById(R.id.lock);
        mAlarmDivider = (ImageView) findViewById(R.id.alarm_divider);
        mAlarmView = (TextView) findViewById(R.id.alarm);
    }

    /**
     * The date text ends in two spaces so it stays apart from the time view placed after it.
     */
    public void updateTime(WorkingNote workingNote) {
        long time = workingNote.getSortDate();
        mDateView.setText(DateFormatUtils.formatDateText(getContext(), time) + "  ");
        mTimeView.setText(DateFormatUtils.formatTimeText(getContext(), time));
    }

    /**
     * The divider is made visible here and no method in this class hides it again. The count text
     * comes from the word_count plural resource, so its wording follows the number.
     */
    public void updateTextCount(int textCount) {
        mTextCountDivider.setVisibility(View.VISIBLE);
        mTextCountView.setText(Utils.obtainLocalInteger(textCount, R.plurals.word_count));
    }

    public void updateNoteHiddenState(WorkingNote workingNote) {
        // Notes in folder -4 are shown with the lock icon
        boolean isPrivate = workingNote.getFolderId() == -4L;
        // The lock icon and its divider are always toggled together, so a divider never shows
        // without the icon it separates.
        if (isPrivate) {
            mLockView.setVisibility(View.VISIBLE);
            mLockDivider.setVisibility(View.VISIBLE);
        } else {
            mLockView.setVisibility(View.GONE);
            mLockDivider.setVisibility(View.GONE);
        }
    }

    /**
     * An alert date of zero or less means no alarm, and both the alarm text and its divider are
     * removed from the layout. Each call also logs the raw alert time at info level.
     */
    public void updateAlarm(WorkingNote workingNote) {
        long alarmTime = workingNote.getAlertDate();
        Log.i("updateAlarm", "alarmTime=" + alarmTime);
        if (alarmTime > 0) {
            long curTime = System.currentTimeMillis();
            DateFormatUtils.setTextWithRelativeTime(mAlarmView, alarmTime);
            mAlarmView.setVisibility(View.VISIBLE);
            mAlarmDivider.setVisibility(View.VISIBLE);
        } else {
            mAlarmView.setVisibility(View.GONE);
            mAlarmDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes time, word count, lock state and alarm in that order, all from the same note.
     */
    public void update(WorkingNote workingNote, int textCount) {
        updateTime(workingNote);
        updateTextCount(textCount);
        updateNoteHiddenState(workingNote);
        updateAlarm(workingNote);
    }

    /**
     * All four text views get the same header color. getDivisionLine() is called once per divider,
     * so each divider receives its own return value from the style.
     */
    public void updateStyle(Theme theme) {
        Theme.ActionBarStyle actionBarStyle= theme.getActionBarStyle(getContext());
        mTextCountDivider.setImageDrawable(actionBarStyle.getDivisionLine());
        mLockDivider.setImageDrawable(actionBarStyle.getDivisionLine());
        mAlarmDivider.setImageDrawable(actionBarStyle.getDivisionLine());
        mAlarmView.setCompoundDrawablesWithIntrinsicBounds(actionBarStyle.getAlertIcon(), null, null, null);
        mLockView.setImageDrawable(actionBarStyle.getLockIcon());
        mDateView.setTextColor(actionBarStyle.getHeaderInfoTextColor());
        mTimeView.setTextColor(actionBarStyle.getHeaderInfoTextColor());
        mTextCountView.setTextColor(actionBarStyle.getHeaderInfoTextColor());
        mAlarmView.setTextColor(actionBarStyle.getHeaderInfoTextColor());
    }
}
