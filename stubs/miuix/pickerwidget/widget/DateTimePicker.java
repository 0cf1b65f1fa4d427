// Stand-in for miuix.pickerwidget.widget.DateTimePicker (MIUI's miuix picker library): picks a moment as
// three wheels (Android NumberPickers): the day, the hour and the minute, the minutes in steps of the
// minute interval, kept between the min and max date-times when those are set.
package miuix.pickerwidget.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DateTimePicker extends LinearLayout {
    /** How many days around the picked one the day wheel offers at a time. */
    private static final int DAY_SPAN = 365;

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, long timeInMillis);
    }

    private final NumberPicker mDay;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private final Calendar mTime = Calendar.getInstance();
    private long mDayBase;
    private int mMinuteInterval = 1;
    private long mMin = Long.MIN_VALUE;
    private long mMax = Long.MAX_VALUE;
    private OnDateTimeChangedListener mListener;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        mDay = new NumberPicker(context);
        mHour = new NumberPicker(context);
        mMinute = new NumberPicker(context);
        addView(mDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        addView(mHour, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mMinute, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mHour.setFormatter(v -> String.format("%02d", v));
        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> fromWheels();
        mDay.setOnValueChangedListener(onChange);
        mHour.setOnValueChangedListener(onChange);
        mMinute.setOnValueChangedListener(onChange);
        setMinuteInterval(1);
        update(System.currentTimeMillis());
    }

    public long getTimeInMillis() {
        return mTime.getTimeInMillis();
    }

    /** Shows this moment (kept within min and max, minutes rounded up to the interval). */
    public void update(long timeInMillis) {
        long t = Math.max(mMin, Math.min(mMax, timeInMillis));
        mTime.setTimeInMillis(t);
        mTime.set(Calendar.SECOND, 0);
        mTime.set(Calendar.MILLISECOND, 0);
        int minute = mTime.get(Calendar.MINUTE);
        int rounded = (minute + mMinuteInterval - 1) / mMinuteInterval * mMinuteInterval;
        mTime.add(Calendar.MINUTE, rounded - minute);
        toWheels();
    }

    public void setMinuteInterval(int interval) {
        mMinuteInterval = Math.max(1, interval);
        int count = (60 + mMinuteInterval - 1) / mMinuteInterval;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format("%02d", i * mMinuteInterval);
        }
        mMinute.setDisplayedValues(null);
        mMinute.setMinValue(0);
        mMinute.setMaxValue(count - 1);
        mMinute.setDisplayedValues(labels);
        update(mTime.getTimeInMillis());
    }

    public void setMinDateTime(long min) {
        mMin = min;
        update(mTime.getTimeInMillis());
    }

    public void setMaxDateTime(long max) {
        mMax = max;
        update(mTime.getTimeInMillis());
    }

    public void setOnTimeChangedListener(OnDateTimeChangedListener listener) {
        mListener = listener;
    }

    private void toWheels() {
        Calendar day = (Calendar) mTime.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.add(Calendar.DAY_OF_YEAR, -DAY_SPAN / 2);
        mDayBase = day.getTimeInMillis();
        String[] labels = new String[DAY_SPAN];
        for (int i = 0; i < DAY_SPAN; i++) {
            labels[i] = DateFormat.format("MMM d EEE", day).toString();
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        mDay.setDisplayedValues(null);
        mDay.setMinValue(0);
        mDay.setMaxValue(DAY_SPAN - 1);
        mDay.setDisplayedValues(labels);
        mDay.setValue(DAY_SPAN / 2);
        mHour.setValue(mTime.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(mTime.get(Calendar.MINUTE) / mMinuteInterval);
    }

    private void fromWheels() {
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(mDayBase);
        t.add(Calendar.DAY_OF_YEAR, mDay.getValue());
        t.set(Calendar.HOUR_OF_DAY, mHour.getValue());
        t.set(Calendar.MINUTE, Math.min(59, mMinute.getValue() * mMinuteInterval));
        update(t.getTimeInMillis());
        if (mListener != null) {
            mListener.onDateTimeChanged(this, getTimeInMillis());
        }
    }
}
