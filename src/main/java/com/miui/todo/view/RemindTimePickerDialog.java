/*
 * A reminder-time dialog made of a date-time picker, a title line that echoes the chosen time, a
 * whole-day switch and a repeat spinner. The constructor inflates the title and content layouts,
 * and init wires them together. A picker change rewrites the title, and a spinner choice updates
 * mRepeatMode. On OK, the picker time, the switch state and mRepeatMode are packed into a
 * RemindTimeConfig for OnTimeSetListener.onTimeSet, while cancel or the negative button call
 * onCancel. Callers may use update, setMinDateTime and setMaxDateTime after construction, since
 * init has already found the picker.
 */
package com.miui.todo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.utils.TimeUtils;
import com.miui.todo.utils.CalenderUtils;

import miuix.appcompat.adapter.SpinnerDoubleLineContentAdapter;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.widget.Spinner;
import miuix.pickerwidget.widget.DateTimePicker;
import miuix.slidingwidget.widget.SlidingButton;

public class RemindTimePickerDialog extends AlertDialog {

    private DateTimePicker mTimePicker;
    private OnTimeSetListener mTimeListener;
    private TextView mAlertTextView;
    private View mContentView;
    private View mTitleView;
    /**
     * Whole-day switch. When it is checked at OK, the picked time is passed through
     * CalenderUtils.createDayRemindTimeByTimeStamp and isWholeDay is set to true.
     */
    private SlidingButton mEnabler;
    private Spinner mTvSetRepeat;
    /**
     * Only the visibility of this bar is read. When it is visible, the OK button takes the
     * whole-day path and skips the workday adjustment.
     */
    @Deprecated
    private ViewGroup mWholeDay;
    private ViewGroup mSetRepeat;
    private TextView mTvSetRepeatTitle;
    /**
     * Holds a stored repeat mode value, not a spinner position. It is set by the constructor,
     * replaced on each spinner selection and copied into the config on OK.
     */
    private int mRepeatMode;

    public RemindTimePickerDialog(Context context, int themeResId, OnTimeSetListener callBack,
            int repeatMode) {
        // The minute interval defaults to 1, so every minute can be picked.
        this(context, themeResId, callBack, repeatMode, 1);
    }

    public RemindTimePickerDialog(Context context, int themeResId, OnTimeSetListener callBack,
                                  int repeatMode, int minuteInterval) {
        super(context, themeResId);
        mTimeListener = callBack;
        mRepeatMode = repeatMode;
        // The title view is inflated before init because init looks up the time label inside it.
        mTitleView = LayoutInflater.from(getContext()).inflate(R.layout.todo_remindtime_picker_dialog_title, null);
        setCustomTitle(mTitleView);
        init(minuteInterval);
    }

    /**
     * Adapter holding the six repeat labels from initItemsArray, in spinner position order.
     */
    private SpinnerDoubleLineContentAdapter mTvSetRepeatAdapter;

    private void init(int minuteInterval) {
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mTimeListener != null) {
                            RemindTimeConfig remindTimeConfig = new RemindTimeConfig();
                            // The visibility of the whole-day bar picks the branch, and only the
                            // other branch applies the workday check.
                            if (mWholeDay.getVisibility() == View.VISIBLE) {
                                long date = mTimePicker.getTimeInMillis();

                                if (mEnabler.isChecked()){
                                    date = CalenderUtils.createDayRemindTimeByTimeStamp(date);
                                }

                                remindTimeConfig.isWholeDay = mEnabler.isChecked();
                                remindTimeConfig.remindTime = date;
                                remindTimeConfig.repeatType = mRepeatMode;

                                mTimeListener.onTimeSet(RemindTimePickerDialog.this, remindTimeConfig);
                            } else {
                                // This must run before the time is read below, because it may move
                                // the picker forward and the config should store the moved time.
                                checkTimeValidForRepeatMode(mTimePicker.getTimeInMillis());
                                remindTimeConfig.isWholeDay = false;
                                remindTimeConfig.remindTime = mTimePicker.getTimeInMillis();
                                remindTimeConfig.repeatType = mRepeatMode;

                                mTimeListener.onTimeSet(RemindTimePickerDialog.this, remindTimeConfig);
                            }
                            // Runs only when a listener is set, after that listener has been
                            // notified.
                            Utils.checkAndswitchAutoStart();
                        }
                    }
                });
        
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mTimeListener != null) {
                            mTimeListener.onCancel();
                        }
                    }
                });
        
        // A back press or touch outside cancels the dialog, and this routes it to the same
        // onCancel as the negative button.
        setOnCancelListener(new OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mTimeListener != null) {
                    mTimeListener.onCancel();
                }
            }
        });

        mContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.todo_remindtime_picker_dialog, null);

        setView(mContentView);

        mTimePicker = (DateTimePicker) mContentView
                .findViewById(miuix.hybrid.R.id.dateTimePicker);

        // Starts one minute (60 × 1000 ms) ahead of now. The change listener is not attached yet,
        // so this does not touch the title.
        mTimePicker.update(System.currentTimeMillis() + 60 * 1000);
        mTimePicker.setMinuteInterval(minuteInterval);
        mTimePicker.setOnTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {

            @Override
            public void onDateTimeChanged(DateTimePicker view, long timeInMillis) {
                // mAlertTextView is assigned a few lines below, and this callback reads it only on
                // later changes.
                mAlertTextView.setText(CalenderUtils.getRemindTimeStringForDialog(timeInMillis));
            }
        });

        mAlertTextView = (TextView) mTitleView.findViewById(R.id.setting_time);
        // Seeds the title from the picker's starting time, one minute ahead of now.
        mAlertTextView.setText(CalenderUtils.getRemindTimeStringForDialog(mTimePicker.getTimeInMillis()));

        mEnabler = (SlidingButton) mContentView.findViewById(R.id.alarm_enabler);

        mWholeDay = (ViewGroup) mContentView.findViewById(R.id.whole_day_bar);
        mSetRepeat = (ViewGroup) mContentView.findViewById(R.id.group_set_repeat);

        mTvSetRepeatTitle = (TextView) mContentView.findViewById(android.R.id.title);
        mTvSetRepeatTitle.setText(R.string.repeat_mode_set_title);

        mTvSetRepeat = (Spinner) mContentView.findViewById(R.id.value_right);
        // Hides the repeat row's icon and summary, leaving only its title and spinner.
        mContentView.findViewById(android.R.id.icon).setVisibility(View.GONE);
        mContentView.findViewById(android.R.id.summary).setVisibility(View.GONE);

        mTvSetRepeatTitle = (TextView) mContentView.findViewById(android.R.id.title);
        mTvSetRepeatTitle.setText(R.string.repeat_mode_set_title);

        mTvSetRepeat = (Spinner) mContentView.findViewById(R.id.value_right);
        mTvSetRepeatAdapter = new SpinnerDoubleLineContentAdapter(getContext(),
                initItemsArray(), null, null);
        mTvSetRepeat.setDoubleLineContentAdapter(mTvSetRepeatAdapter);
        // The selection is set before the listener is attached and is mapped from the
        // constructor's repeat mode; for example, mode 3 selects position 2.
        mTvSetRepeat.setSelection(getSelectIndexFromRepeatMode(mRepeatMode));
        mTvSetRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the position back to a stored mode; for example, position 4 stores 7.
                mRepeatMode = getRepeatModeFromSelectIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The order must match getRepeatModeFromSelectIndex. Position 2 is the workday label and maps
     * to mode 3, and position 3 is the weekly label and maps to mode 2.
     */
    private CharSequence[] initItemsArray() {
        CharSequence[] items = new CharSequence[]{
                getContext().getResources().getString(R.string.repeat_mode_default),
                getContext().getResources().getString(R.string.repeat_mode_day),
                getContext().getResources().getString(R.string.repeat_mode_normal_workday),
                getContext().getResources().getString(R.string.repeat_mode_week),
                getContext().getResources().getString(R.string.repeat_mode_month),
                getContext().getResources().getString(R.string.repeat_mode_year)};
        return items;
    }

    /**
     * Non-positive dates are ignored, leaving the picker and title as they are. A date not after
     * now is replaced by now plus one minute: with now = 1,000,000 and date = 990,000, the picker
     * gets 1,060,000. The title is then rebuilt from what the picker reports.
     */
    public void update(long date){
        long now=System.currentTimeMillis();
        if(date>0) {
            if (date > now)
                mTimePicker.update(date);
            else
                mTimePicker.update(now + 60 * 1000);

            mAlertTextView.setText(CalenderUtils.getRemindTimeStringForDialog(mTimePicker.getTimeInMillis()));
        }
    }

    /**
     * The limit is handed straight to the picker, and update does not check it itself.
     */
    public void setMinDateTime(long date){
        mTimePicker.setMinDateTime(date);
    }

    public void setMaxDateTime(long date){
        mTimePicker.setMaxDateTime(date);
    }

    /**
     * Receives the dialog's result: onTimeSet on OK, and onCancel on the negative button or on
     * cancel.
     */
    public interface OnTimeSetListener {
        void onCancel();

        void onTimeSet(RemindTimePickerDialog dialog, RemindTimeConfig remindTimeConfig);

        /**
         * The default does nothing, so implementers need not override it.
         */
        default void onShowRepeatSet(long dateInMillis, int repeatType) {
        }
    }

    // Repeat mode 3 is the workday repeat: a weekend time is moved to the next workday.
    private void checkTimeValidForRepeatMode(long date) {
        // Mode 3 is the value stored for the workday spinner entry at position 2.
        if (mRepeatMode == 3) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            // Only Saturday and Sunday dates are changed, and weekday dates pass through
            // untouched.
            if (CalenderUtils.isSunOrSat(calendar)) {
                TimeUtils.setNextWorkDay(calendar);
                // Writes the moved date back into the picker and title. Because update pushes
                // non-future times to now plus one minute, the picker ends up in the future.
                update(calendar.getTimeInMillis());
                update(calendar.getTimeInMillis());
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Maps a spinner position to the stored repeat mode value.
    public static int getRepeatModeFromSelectIndex(int index) {
        // Positions 2 and 3 swap values: position 2 (workday) stores 3 and position 3 (weekly)
        // stores 2. Out-of-range positions fall back to 0.
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 7;
            case 5:
                return 8;
            default:
                return 0;
        }
    }

    // Maps a stored repeat mode value to its spinner position.
    public static int getSelectIndexFromRepeatMode(int repeatMode) {
        // Inverse of getRepeatModeFromSelectIndex for modes 0, 1, 2, 3, 7 and 8. Any other mode
        // shows position 0, the default entry.
        switch (repeatMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 3:
                return 2;
            case 2:
                return 3;
            case 7:
                return 4;
            case 8:
                return 5;
            default:
                return 0;
        }
    }
}
