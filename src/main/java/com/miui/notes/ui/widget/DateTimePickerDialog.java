package com.miui.notes.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.miui.notes.R;

import miuix.appcompat.app.AlertDialog;
import miuix.pickerwidget.widget.DateTimePicker;

/**
 * Reminder picker: a DateTimePicker in a dialog. OK hands the chosen time to onTimeSet; the
 * remove button asks the listener to cancel the current reminder.
 */
public class DateTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(DateTimePickerDialog dialog, long date);

        void cancelAlarm();
    }

    private final DateTimePicker mPicker;

    public DateTimePickerDialog(Context context, final OnTimeSetListener listener, int minuteInterval) {
        super(context);
        mPicker = new DateTimePicker(context);
        mPicker.setMinuteInterval(minuteInterval);
        setView(mPicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onTimeSet(DateTimePickerDialog.this, mPicker.getTimeInMillis());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.remove_reminder), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.cancelAlarm();
            }
        });
    }

    /**
     * Shows the given time; 0 (no reminder) keeps the picker at now.
     */
    public void update(long timeInMillis) {
        if (timeInMillis > 0) {
            mPicker.update(timeInMillis);
        }
    }

    public void setMinDateTime(long min) {
        mPicker.setMinDateTime(min);
    }

    public void setMaxDateTime(long max) {
        mPicker.setMaxDateTime(max);
    }
}
