/*
 * Builds a vertical panel whose header shows a title, a date and a time; tapping the date or time
 * header opens a calendar or time picker below it, and the toggle methods close the other picker
 * when one opens. The header text is rebuilt from the two pickers by refreshDisplay, setDate and
 * setTime. When the lunar switch is checked, the date header shows text that getLunarDateText
 * builds from the calendar adapter's lunar calendar and text tables. Expand flags are copied into
 * the preference behind the expand-state listener. Date and time are saved and restored by the
 * panel itself through CalendarSavedState.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import accessibility.PanelAccessibilityDelegate;
import layoututil.LayoutUtil;
import lunar.LunarCalendar;
import miuix.hybrid.R;
import miuix.pickerwidget.widget.Calendar.CalendarAdapter;
import miuix.pickerwidget.widget.Calendar.CalendarDatePicker;
import miuix.pickerwidget.widget.NumberPicker;
import miuix.pickerwidget.widget.TimePicker;
import miuix.preference.StretchableCalendarPanelPreference;
import miuix.slidingwidget.widget.SlidingButton;
import preferencepanel.StretchableCalendarExpandListener;
import styleables.PanelStyleables;
import util.ProductFeatureUtils;

public class CalendarDateTimePickerPanel extends LinearLayout {
    /**
     * Initial value of expandState; the toggles later set it to 1 when the calendar collapses and
     * to 2 when the time picker collapses.
     */
    public static final int STATE_NONE = 0;
    public final TextView headerTitle;
    public final TextView headerCalendar;
    public final TextView headerTime;
    public final LinearLayout calendarContainer;
    public final LinearLayout timeContainer;
    public final CalendarDatePicker calendarDatePicker;
    public final TimePicker timePicker;
    public final View headerRoot;
    public final View lunarSwitchContainer;
    public final View lunarButtonDivider;
    public final SlidingButton lunarSwitch;
    /**
     * Each flag mirrors whether its container is visible and its header view is selected; every
     * method that changes a flag updates both views with it.
     */
    public boolean calendarExpanded;
    public boolean timeExpanded;
    public int expandState;

    /**
     * Set through the setOn...Listener methods; of these fields, notifyExpandStateChanged reads
     * only expandStateListener.
     */
    public CalendarPanelDateChangedListener dateChangedListener;
    public CalendarPanelTimeChangedListener timeChangedListener;
    public CalendarPanelExpandStateListener expandStateListener;
    public CalendarPanelLunarCheckedListener lunarCheckedListener;

    public CalendarDateTimePickerPanel(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        calendarExpanded = false;
        timeExpanded = false;
        expandState = STATE_NONE;
        this.setOrientation(1);
        // The layout is attached to this panel, so the findViewById calls below must come after
        // this inflation.
        LayoutInflater.from(context).inflate(R.layout.miuix_appcompat_calendar_date_time_picker_panel_layout, this, true);
        this.headerTitle = (TextView)this.findViewById(R.id.header_title);
        this.headerCalendar = (TextView)this.findViewById(R.id.header_calendar);
        this.headerTime = (TextView)this.findViewById(R.id.header_time);
        this.headerRoot = this.findViewById(R.id.header_root);
        this.calendarContainer = (LinearLayout)this.findViewById(R.id.calendar_container);
        this.calendarDatePicker = (CalendarDatePicker)this.findViewById(R.id.calendar_date_picker);
        this.lunarButtonDivider = this.findViewById(R.id.lunar_button_divider);
        this.lunarSwitchContainer = this.findViewById(R.id.lunar_switch_container);
        this.lunarSwitch = (SlidingButton)this.findViewById(R.id.slidingButton);
        this.timeContainer = (LinearLayout)this.findViewById(R.id.time_container);
        this.timePicker = (TimePicker)this.findViewById(R.id.time_picker);
        this.timePicker.setColumnWidthWrapContent(true);
        // The child pickers do not save their own state; onSaveInstanceState records year, month,
        // day, hour and minute instead, and onRestoreInstanceState reapplies them through setDate
        // and setTime so the header is rebuilt too.
        this.calendarDatePicker.setSaveEnabled(false);
        this.timePicker.setSaveEnabled(false);
        y0.v0_2.k(this.lunarSwitchContainer, new PanelAccessibilityDelegate(this, 15));
        y0.v0_2.j(this.lunarSwitchContainer, z0.c_2.e, "", new LunarSwitchListener(this));
        // One click-listener class serves all three header views; the codes 0, 1 and 2 tell the
        // root, the date header and the time header apart.
        this.headerRoot.setOnClickListener(new CalendarClickListener(this, 0));
        this.headerCalendar.setOnClickListener(new CalendarClickListener(this, 1));
        this.headerTime.setOnClickListener(new CalendarClickListener(this, 2));
        this.lunarSwitch.setOnPerformCheckedChangeListener(new LunarCheckListener(this));
        // A single listener class receives both date changes and time changes, with a separate
        // instance for each picker.
        this.calendarDatePicker.setOnDateChangedListener(new CalendarDateTimeListener(this));
        this.timePicker.setOnTimeChangedListener(new CalendarDateTimeListener(this));
        if (attrs != null) {
            // Styled-attribute indices as used here: 4 is the title, 2 lunar-switch visibility, 1
            // calendar visibility, 3 time-picker visibility and 0 the 24-hour flag.
            TypedArray array = context.obtainStyledAttributes(attrs, PanelStyleables.CALENDAR_DATE_TIME_PICKER_PANEL);

            try {
                String title = array.getString(4);
                if (!TextUtils.isEmpty(title)) {
                    this.headerTitle.setText(title);
                }

                // The hasValue checks leave the layout's own visibility in place when an attribute
                // is absent.
                if (array.hasValue(2)) {
                    this.setLunarSwitchVisible(array.getBoolean(2, true));
                }

                if (array.hasValue(1)) {
                    this.setCalendarVisible(array.getBoolean(1, true));
                }

                if (array.hasValue(3)) {
                    this.setTimePickerVisible(array.getBoolean(3, true));
                }

                // Defaults to 24-hour when the attribute is missing, but only when attributes were
                // supplied at all.
                this.set24Hour(array.getBoolean(0, true));
            } finally {
                // Recycled in finally so the TypedArray is returned even if one of the setters
                // above throws.
                array.recycle();
            }
        }

        // Runs after the attribute setters so the first header text reflects the final
        // lunar-switch state.
        this.refreshDisplay();
    }

    /**
     * Writes the Gregorian year, month and day into the adapter's lunar calendar object, so the
     * same instance the picker uses is overwritten. It then reads the lunar year, month and day
     * back and spells them with the adapter's text tables. It returns null when the calendar
     * reports the date invalid, which makes updateHeader show the Gregorian date instead.
     */
    public final String getLunarDateText(int year, int month, int dayOfMonth) {
        CalendarAdapter adapter = this.calendarDatePicker.adapter;
        LunarCalendar calendar = (LunarCalendar)adapter.calendar;
        calendar.set(1, year);
        calendar.set(5, month);
        calendar.set(9, dayOfMonth);
        if (calendar.isInvalid()) {
            return null;
        } else {
            int lunarYear = calendar.get(2);
            int lunarMonth = calendar.get(6);
            int lunarDay = calendar.get(10);
            StringBuilder yearText = new StringBuilder();
            String[] digits = (String[])adapter.digitTexts;
            // The digit loop below appends nothing for year 0, so the zero digit is added here; a
            // negative year yields empty year text.
            if (lunarYear == 0) {
                yearText.append(digits[0]);
            }

            // Spell the year digit by digit, most significant digit first
            for(int remaining = lunarYear; remaining > 0; remaining /= 10) {
                // Example: lunarYear 2024 inserts digits[4], then digits[2], digits[0], digits[2]
                // at the front, giving the text for 2, 0, 2, 4. A digit with no entry in the table
                // is skipped.
                int digit = remaining % 10;
                if (digit >= 0 && digit < digits.length) {
                    yearText.insert(0, digits[digit]);
                }
            }

            String monthText;
            // Month is a zero-based index into monthTexts; an index outside the table gives empty
            // month text rather than an exception.
            if (lunarMonth >= 0 && lunarMonth < ((String[])adapter.monthTexts).length) {
                monthText = ((String[])adapter.monthTexts)[lunarMonth];
            } else {
                monthText = "";
            }

            String dayText;
            // Day is one-based: day 1 maps to dayTexts[0], and 0 or anything past the table gives
            // empty text.
            if (lunarDay > 0 && lunarDay <= adapter.dayTexts.length) {
                dayText = adapter.dayTexts[lunarDay - 1];
            } else {
                dayText = "";
            }

            // Result order: year digits, year suffix, month text, month suffix, day text.
            return yearText.toString() + adapter.yearSuffix + monthText + adapter.monthSuffix + dayText;
        }
    }

    public final void notifyExpandStateChanged() {
        if (this.expandStateListener != null) {
            // The listener must be a StretchableCalendarExpandListener, or this cast throws; the
            // flags are written straight into its preference rather than passed through a
            // callback.
            StretchableCalendarPanelPreference preference = ((StretchableCalendarExpandListener)this.expandStateListener).preference;
            preference.calendarExpanded = this.calendarExpanded;
            preference.timeExpanded = this.timeExpanded;
        }

    }

    public final void refreshDisplay() {
        int year = this.calendarDatePicker.getYear();
        int month = this.calendarDatePicker.getMonth();
        int dayOfMonth = this.calendarDatePicker.getDayOfMonth();
        String lunarText = null;
        // Lunar text is computed only while the switch is checked; otherwise the null makes
        // updateHeader use the Gregorian date.
        if (this.lunarSwitch.isChecked()) {
            lunarText = this.getLunarDateText(year, month, dayOfMonth);
        }

        this.updateHeader(year, month, dayOfMonth, lunarText);
        // Locale.ROOT keeps plain ASCII digits in every locale; hour 9 and minute 5 become
        // "09:05".
        this.headerTime.setText(String.format(Locale.ROOT, "%02d:%02d", this.timePicker.getCurrentHour(), this.timePicker.getCurrentMinute()));
    }

    public final void setDate(int year, int month, int dayOfMonth) {
        // The Calendar keeps the current time of day; only the date fields are replaced before its
        // millisecond value goes to the picker.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        this.calendarDatePicker.updateDate(calendar.getTimeInMillis(), false);
        String lunarText = null;
        if (this.lunarSwitch.isChecked()) {
            lunarText = this.getLunarDateText(year, month, dayOfMonth);
        }

        // Only the date header is rewritten here; the time header is left as is.
        this.updateHeader(year, month, dayOfMonth, lunarText);
    }

    public final void setTime(int hour, int minute) {
        this.timePicker.setCurrentHour(hour);
        this.timePicker.setCurrentMinute(minute);
        // The header is written from the arguments, not read back from the picker.
        this.headerTime.setText(String.format(Locale.ROOT, "%02d:%02d", hour, minute));
    }

    public final void toggleCalendarExpanded() {
        int visibility = 8;
        if (this.timeExpanded) {
            // Before the open time picker is hidden, any scrolling on the hour, minute and am/pm
            // wheels is stopped. The am/pm wheel can be null, hence the check.
            if (this.timePicker.isScrolling()) {
                TimePicker picker = this.timePicker;
                picker.hourPicker.stopScrolling();
                picker.minutePicker.stopScrolling();
                NumberPicker amPmPicker = picker.amPmPicker;
                if (amPmPicker != null) {
                    amPmPicker.stopScrolling();
                }
            }

            this.timeExpanded = false;
            this.headerTime.setSelected(false);
            this.timeContainer.setVisibility(8);
        }

        this.calendarExpanded ^= true;
        this.headerCalendar.setSelected(this.calendarExpanded);
        LinearLayout container = this.calendarContainer;
        if (this.calendarExpanded) {
            visibility = 0;
        }

        container.setVisibility(visibility);
        if (this.calendarExpanded) {
            boolean checked = this.lunarSwitch.isChecked();
            // Opening the calendar brings the picker's lunar mode in line with the switch, calling
            // setLunarMode only when the two differ.
            if (this.calendarDatePicker.getAdapter().lunarMode != checked) {
                this.calendarDatePicker.setLunarMode(checked);
            }
        } else {
            // A collapse records 1; opening the calendar leaves expandState unchanged.
            this.expandState = 1;
        }

        this.notifyExpandStateChanged();
    }

    public final void toggleTimeExpanded() {
        int visibility = 8;
        // A tap while the time picker is open and still scrolling is ignored, so the time area
        // stays open until the wheels stop. Opening time does not check the calendar for
        // scrolling.
        if (!this.timeExpanded || !this.timePicker.isScrolling()) {
            if (this.calendarExpanded) {
                this.calendarExpanded = false;
                this.headerCalendar.setSelected(false);
                this.calendarContainer.setVisibility(8);
            }

            this.timeExpanded ^= true;
            this.headerTime.setSelected(this.timeExpanded);
            LinearLayout container = this.timeContainer;
            if (this.timeExpanded) {
                visibility = 0;
            }

            container.setVisibility(visibility);
            if (!this.timeExpanded) {
                // A collapse records 2; opening leaves expandState unchanged.
                this.expandState = 2;
            }

            this.notifyExpandStateChanged();
        }
    }

    public final void updateHeader(int year, int month, int dayOfMonth, String lunarText) {
        // The Gregorian text is always formatted; non-empty lunar text replaces it, while null or
        // an empty string falls back to it.
        String dateText = ProductFeatureUtils.formatDate(this.getContext(), year, month, dayOfMonth);
        if (!TextUtils.isEmpty(lunarText)) {
            this.headerCalendar.setText(lunarText);
        } else {
            this.headerCalendar.setText(dateText);
        }

    }

    public int getDayOfMonth() {
        return this.calendarDatePicker.getDayOfMonth();
    }

    public int getHour() {
        return this.timePicker.getCurrentHour();
    }

    public int getMinute() {
        return this.timePicker.getCurrentMinute();
    }

    public int getMonth() {
        return this.calendarDatePicker.getMonth();
    }

    public int getYear() {
        return this.calendarDatePicker.getYear();
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // A state of any other type goes straight to the superclass; date and time are then left
        // as they are.
        if (!(state instanceof CalendarSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            CalendarSavedState savedState = (CalendarSavedState)state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // setDate and setTime run after the superclass restore and rebuild the header from the
            // saved fields.
            this.setDate(savedState.year, savedState.month, savedState.dayOfMonth);
            this.setTime(savedState.hour, savedState.minute);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        CalendarSavedState savedState = new CalendarSavedState(superState);
        savedState.year = this.calendarDatePicker.getYear();
        savedState.month = this.calendarDatePicker.getMonth();
        savedState.dayOfMonth = this.calendarDatePicker.getDayOfMonth();
        savedState.hour = this.timePicker.getCurrentHour();
        savedState.minute = this.timePicker.getCurrentMinute();
        return savedState;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Rebuilds the header each time the window gains focus, so picker values changed while the
        // panel was unfocused appear then.
        if (hasWindowFocus) {
            this.refreshDisplay();
        }

    }

    public void set24Hour(boolean is24Hour) {
        this.timePicker.set24HourView(is24Hour);
    }

    public void setCalendarFixedWidth(boolean fixedWidth) {
        CalendarDatePicker picker = this.calendarDatePicker;
        if (picker != null) {
            picker.setFixedWidth(fixedWidth);
        }

    }

    /**
     * Hiding also collapses an open calendar, but it neither changes expandState nor notifies the
     * expand listener.
     */
    public void setCalendarVisible(boolean visible) {
        this.headerCalendar.setVisibility(visible ? 0 : 8);
        if (!visible && this.calendarExpanded) {
            this.calendarExpanded = false;
            this.headerCalendar.setSelected(false);
            this.calendarContainer.setVisibility(8);
        }

    }

    /**
     * Updates the switch and the picker's lunar mode together, whether or not the calendar is
     * expanded.
     */
    public void setLunarChecked(boolean checked) {
        this.lunarSwitch.setChecked(checked);
        this.calendarDatePicker.setLunarMode(checked);
    }

    public void setLunarSwitchVisible(boolean visible) {
        this.lunarButtonDivider.setVisibility(visible ? 0 : 8);
        this.lunarSwitchContainer.setVisibility(visible ? 0 : 8);
        // A hidden switch is also unchecked, and lunar mode is turned off, so the header cannot
        // keep showing lunar text with no visible control.
        if (!visible && this.lunarSwitch.isChecked()) {
            this.lunarSwitch.setChecked(false);
            this.calendarDatePicker.setLunarMode(false);
        }

    }

    public void setMaxDate(long maxDate) {
        this.calendarDatePicker.setMaxDate(maxDate);
    }

    public void setMinDate(long minDate) {
        this.calendarDatePicker.setMinDate(minDate);
    }

    public void setOnDateChangedListener(CalendarPanelDateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    public void setOnExpandStateChangedListener(CalendarPanelExpandStateListener listener) {
        this.expandStateListener = listener;
    }

    public void setOnLunarCheckedChangeListener(CalendarPanelLunarCheckedListener listener) {
        this.lunarCheckedListener = listener;
    }

    public void setOnTimeChangedListener(CalendarPanelTimeChangedListener listener) {
        this.timeChangedListener = listener;
    }

    public void setTimePickerVisible(boolean visible) {
        this.headerTime.setVisibility(visible ? 0 : 8);
        // Like setCalendarVisible, this collapses an open time picker without changing expandState
        // or notifying the listener.
        if (!visible && this.timeExpanded) {
            this.timeExpanded = false;
            this.headerTime.setSelected(false);
            this.timeContainer.setVisibility(8);
        }

    }

    public void setTitleText(String title) {
        this.headerTitle.setText(title);
    }
}
