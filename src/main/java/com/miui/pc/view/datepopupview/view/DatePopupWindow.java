/*
 * Shows a popup for choosing a reminder's date, time and repeat mode. The constructor splits the
 * given epoch time into a selected yyyy-MM-dd date and hour and minute fields, inflates the
 * layout, and fills a seven-column DateAdapter grid from DateUtils.getMonthDate. mSelectedDate is
 * the shared state: day taps and the month arrows go through setSelectedDate, and a move to
 * another month also rebuilds the grid. Submit joins the date with the two time fields into epoch
 * milliseconds and passes it, with the repeat mode, to the OnTimeSetListener. Cancel calls
 * onCancel instead, and both then dismiss.
 */
package com.miui.pc.view.datepopupview.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;
import com.miui.pc.feature.todo.PcTodoListFragment;
import com.miui.pc.view.OnReminderItemClickListener;
import com.miui.pc.view.ReminderListAdapter;
import com.miui.pc.view.RepeatReminderPopupWindow;
import com.miui.pc.view.datepopupview.adapter.DateAdapter;
import com.miui.pc.view.datepopupview.adapter.OnRecyItemClickListener;
import com.miui.pc.view.datepopupview.utils.DateUtils;
import com.miui.todo.data.bean.RemindTimeConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DatePopupWindow extends PopupWindow implements View.OnClickListener, View.OnFocusChangeListener{

    private Context mContext;
    /**
     * Today's date in yyyy-MM-dd, taken once when the popup is built.
     */
    public String mCurrDate;
    private static final int TIME_MAX_LENGTH = 2;

    /*选择的日期*/
    public String mSelectedDate;
    private TextView mSelectedDateView;
    private TextView mCurrentMonthView;

    private ImageView mFrontMonthArrow;
    private ImageView mNextMonthArrow;

    private Button mCancelButton;
    private Button mSubmitButton;

    private View mRepeatReminderRegion;
    private TextView mReminderView;
    /**
     * Repeat mode shown in mReminderView and sent on submit; the repeat sub-popup can change it.
     */
    private int mRepeatMode;

    private RecyclerView mGridView;

    private View mContentView;

    private DateAdapter mAdapter;

    private PcTodoListFragment.OnTimeSetListener mOnTimeSetListener;

    private EditText mEditTextSetHour;
    private EditText mEditTextSetMin;

    private TextView mTimeSeparator;

    public DatePopupWindow(Context context, long setTime, int repeatMode, PcTodoListFragment.OnTimeSetListener onTimeSetListener) {
        // The date here and both time fields below come from setTime in the default time zone.
        String selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(setTime);
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minFormat = new SimpleDateFormat("mm");
        mContext = context;
        mOnTimeSetListener = onTimeSetListener;
        mRepeatMode = repeatMode;
        mContentView = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.pc_date_picker, null);
        mSelectedDateView = mContentView.findViewById(R.id.selected_date_view);
        mCurrentMonthView = mContentView.findViewById(R.id.current_month_view);

        mCurrDate = DateUtils.getCurrDate("yyyy-MM-dd");
        if (TextUtils.isEmpty(selectedDate)) {
            mSelectedDate = mCurrDate;
        } else {
            mSelectedDate = selectedDate;
        }

        mSelectedDateView.setText(DateUtils.getRealYearAndMonthAndDay(mSelectedDate));
        mCurrentMonthView.setText(DateUtils.getRealYearAndMonth(mSelectedDate));
        mFrontMonthArrow = mContentView.findViewById(R.id.front_month_arrow);
        mNextMonthArrow = mContentView.findViewById(R.id.next_month_arrow);

        mCancelButton = mContentView.findViewById(miuix.media.R.id.cancel_button);
        mSubmitButton = mContentView.findViewById(R.id.submit_button);

        mRepeatReminderRegion = mContentView.findViewById(R.id.set_reminder_region);
        mReminderView = mContentView.findViewById(R.id.reminder_view);
        // 设置重复或提醒
        setRepeatText(repeatMode);

        mEditTextSetHour = mContentView.findViewById(R.id.set_time_hour);
        mEditTextSetMin = mContentView.findViewById(R.id.set_time_min);
        mTimeSeparator = mContentView.findViewById(R.id.time_separator);
        // Focus changes pad and recolor the time fields; see onFocusChange.
        mEditTextSetHour.setOnFocusChangeListener(this);
        mEditTextSetMin.setOnFocusChangeListener(this);
        // Making these focusable lets a click take focus away from a time field, which triggers
        // that field's padding on focus loss.
        setupClick(mFrontMonthArrow);
        setupClick(mNextMonthArrow);
        setupClick(mCancelButton);
        setupClick(mSubmitButton);
        setupClick(mRepeatReminderRegion);
        // Reads mSelectedDate and mFrontMonthArrow, so it must run after both are set above.
        setArrowStatus();

        // 设置时间
        InputFilter[] hourFilters = new InputFilter[]{
                new InputFilter.LengthFilter( TIME_MAX_LENGTH),
                new TimeInputFilter(0)
        };
        // The length filter runs first and caps insertions at two digits before TimeInputFilter
        // checks the 0-23 range.
        mEditTextSetHour.setFilters(hourFilters);
        mEditTextSetHour.setText(hourFormat.format(setTime));
        mEditTextSetHour.setLongClickable(false);

        InputFilter[] minFilters = new InputFilter[]{
                new InputFilter.LengthFilter( TIME_MAX_LENGTH),
                new TimeInputFilter(1)
        };
        // Same chain for minutes, limited to 0-59.
        mEditTextSetMin.setFilters(minFilters);
        mEditTextSetMin.setText(minFormat.format(setTime));
        mEditTextSetMin.setLongClickable(false);
        setContentView(mContentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup is needed for the EditTexts to take keyboard input; touches outside
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Seven columns turn the 7 headers plus 42 days into seven rows; scrolling is off so the
        // grid stays fixed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        mGridView = mContentView.findViewById(R.id.date_grid_picker);
        mAdapter = new DateAdapter(context, DateUtils.getMonthDate(mSelectedDate), mSelectedDate);
        mGridView.setAdapter(mAdapter);
        mGridView.setLayoutManager(gridLayoutManager);
        // type 1 marks a day of a neighboring month: the selection moves there and the grid is
        // rebuilt for that month, e.g. tapping 30 August while September 2020 is shown redraws
        // August.
        mAdapter.setOnItemClickListener(new OnRecyItemClickListener() {
            @Override
            public void onClick(View view, String date, int type) {
                // If another view, such as a time field, holds focus, it is cleared first so that
                // field's focus-loss handling runs.
                if (!view.hasFocus() && mContentView.findFocus() != null) {
                        mContentView.findFocus().clearFocus();
                        view.requestFocus();
                }
                setSelectedDate(date);
                if (type != 0) {
                    mAdapter.setData(DateUtils.getMonthDate(mSelectedDate));
                }
            }
        });
        // Applies the size and focus settings if the popup is already showing.
        update();
    }

    private void setupClick(View view) {
        view.setOnClickListener(this);
        view.setFocusable(true);
    }


    @Override
    public void onClick(View v) {
        // Same focus hand-off as for day taps, so a pending hour or minute edit is padded before
        // the action below.
        if (!v.hasFocus() && mContentView.findFocus() != null) {
            mContentView.findFocus().clearFocus();
            v.requestFocus();
        }

        switch (v.getId()) {
            case R.id.front_month_arrow:
                // Selects the first day of the previous month, e.g. "2020-09-15" becomes
                // "2020-08-01"; the selection must change before setData, since getMonthDate reads
                // the new mSelectedDate.
                setSelectedDate(DateUtils.getFirstMonthDay(mSelectedDate, -1));
                mAdapter.setData(DateUtils.getMonthDate(mSelectedDate));
                break;
            case R.id.next_month_arrow:
                setSelectedDate(DateUtils.getFirstMonthDay(mSelectedDate, 1));
                mAdapter.setData(DateUtils.getMonthDate(mSelectedDate));
                break;
            case miuix.media.R.id.cancel_button:
                // The listener learns of the cancel before the popup closes.
                mOnTimeSetListener.onCancel();
                dismiss();
                break;
            case R.id.submit_button:
                // getSetTime joins mSelectedDate with the hour and minute text; mRepeatMode
                // includes any choice made in the repeat sub-popup.
                RemindTimeConfig remindTimeConfig = new RemindTimeConfig();
                remindTimeConfig.remindTime = getSetTime();
                remindTimeConfig.repeatType = mRepeatMode;
                mOnTimeSetListener.onTimeSet(remindTimeConfig);
                dismiss();
                break;
            case R.id.set_reminder_region:
                // The sub-popup reports the picked mode back; mRepeatMode is always updated, but
                // the label changes only when a text resource exists for it (id > 0).
                RepeatReminderPopupWindow repeatReminderPopupWindow = new RepeatReminderPopupWindow(mContext, new OnReminderItemClickListener() {
                    @Override
                    public void onClick(View view, int alarmMode) {
                        mRepeatMode = alarmMode;
                        int id = ReminderListAdapter.getRepeatModeText(alarmMode);
                        if (id > 0) {
                            mReminderView.setText(id);
                        }
                    }
                }, mRepeatMode);
                repeatReminderPopupWindow.showPopupWindow(mRepeatReminderRegion);
                break;
        }
    }

    /**
     * Keeps the adapter highlight, both header labels and the previous-month arrow in step. The
     * grid contents are not rebuilt here.
     */
    private void setSelectedDate(String selectedDate) {
        mSelectedDate = selectedDate;
        mAdapter.setSelectedDate(mSelectedDate);
        mSelectedDateView.setText(DateUtils.getRealYearAndMonthAndDay(mSelectedDate));
        mCurrentMonthView.setText(DateUtils.getRealYearAndMonth(mSelectedDate));
        setArrowStatus();
    }

    private void setArrowStatus() {
        // The previous-month arrow is disabled while the selected date lies in the current month,
        // so the arrows cannot step back past it.
        if (!(DateUtils.isCurrentMonth(mSelectedDate))) {
            mFrontMonthArrow.setImageResource(R.drawable.ic_month_left_arrow_avaible);
            mFrontMonthArrow.setClickable(true);
        } else {
            mFrontMonthArrow.setImageResource(R.drawable.ic_month_left_arrow_unavaible);
            mFrontMonthArrow.setClickable(false);
        }
    }

    /**
     * Same zero padding as DateUtils.getValue: 5 gives "05".
     */
    public static String getValue(int num) {
        return String.valueOf(num > 9 ? num : ("0" + num));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 失去焦点
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.set_time_hour:
                    // Empty text counts as 0; the input filters admit only digits, so e.g. "7"
                    // parses to 7 and is shown as "07".
                    int value = !TextUtils.isEmpty(mEditTextSetHour.getText().toString()) ? Integer.valueOf(mEditTextSetHour.getText().toString()) : 0;
                    String setHour = getValue(value);
                    mEditTextSetHour.setText(setHour);
                    // Dims the region only when the other time field is not focused, so moving
                    // between hour and minute keeps it highlighted.
                    if (!mEditTextSetMin.isFocused()) {
                        onTimeRegionLoseFocus();
                    }
                    break;
                case R.id.set_time_min:
                    int valueMin = !TextUtils.isEmpty(mEditTextSetMin.getText().toString()) ? Integer.valueOf(mEditTextSetMin.getText().toString()) : 0;
                    String setMin = getValue(valueMin);
                    mEditTextSetMin.setText(setMin);
                    if (!mEditTextSetHour.isFocused()) {
                        onTimeRegionLoseFocus();
                    }
                    break;
            }
        } else {
            // On gain the whole region brightens and, after this callback returns, all the text is
            // selected so typing replaces it.
            onTimeRegionGetFocus();
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int length = ((EditText) v).getText().length();
                    ((EditText) v).setSelection(0, length);
                }
            }, 10);
        }
    }

    /**
     * Dims hour, minute and separator together when neither field has focus.
     */
    private void onTimeRegionLoseFocus() {
        int inActiveColor = Color.parseColor("#66000000");
        mEditTextSetMin.setTextColor(inActiveColor);
        mEditTextSetHour.setTextColor(inActiveColor);
        mTimeSeparator.setTextColor(inActiveColor);
    }

    private void onTimeRegionGetFocus() {
        int activeColor = Color.parseColor("#E6000000");
        mEditTextSetMin.setTextColor(activeColor);
        mEditTextSetHour.setTextColor(activeColor);
        mTimeSeparator.setTextColor(activeColor);
    }

    private void setRepeatText(int repeatMode) {
        int id = ReminderListAdapter.getRepeatModeText(repeatMode);
        if (id > 0) {
            mReminderView.setText(id);
        }
    }

    /**
     * Example: "2020-09-15", "08" and "30" parse as 2020-09-15 08:30 local time; empty fields
     * count as "00" and a parse failure returns 0.
     */
    private long getSetTime() {
        String hour = mEditTextSetHour.getText().toString();
        String min = mEditTextSetMin.getText().toString();
        hour = TextUtils.isEmpty(hour) ? "00" : hour;
        min = TextUtils.isEmpty(min) ? "00" : min;
        String time = mSelectedDate + " " + hour + ":" + min;
        // hour field holds a 24-hour value (00-23)
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long remindTime = 0;
        try {
            remindTime = formatter.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return remindTime;
    }

    /**
     * Checks the text an edit would produce: mType 0 allows 0-23, 1 allows 0-59.
     */
    public class TimeInputFilter implements InputFilter {

        private int mType;

        public TimeInputFilter(int type) {
            this.mType = type;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source is a deletion and is always allowed.
            if (source.toString().equals("")) {
                return null;
            }
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    // 如果检测到非法字符，则返回空字符
                    return "";
                }
            }
            // Rebuilds the resulting text by replacing dest[dstart, dend) with the new digits.
            StringBuilder originalText = new StringBuilder(dest);
            originalText.delete(dstart, dend);
            originalText.insert(dstart, source);
            int inputNum = Integer.valueOf(originalText.toString());

            if (mType == 0) {
                if (inputNum > 23 || inputNum < 0) {
                    // Returning the replaced slice leaves the field unchanged: with "2" in the
                    // hour field, typing "5" gives 25, so the empty slice is returned and the
                    // field stays "2".
                    return dest.subSequence(dstart, dend);
                }
            } else if (mType == 1) {
                if (inputNum > 59 || inputNum < 0) {
                    return dest.subSequence(dstart, dend);
                }
            }
            // 如果验证通过，不必进行修改，返回null
            return null;
        }
    }


}
