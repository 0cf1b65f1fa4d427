/*
 * Drives a wheel date picker and a time picker fixed to 24-hour display from a header with a
 * title, a date and a time. Header taps go to DatePickerClickListener with codes 0 to 2, and
 * picker changes go to DatePickerTimeListener. The toggle methods close one picker area when the
 * other opens, record which area last collapsed in expandState and copy both flags into the
 * preference behind the expand listener. refreshDisplay fills the header from the pickers at
 * construction and again whenever the window regains focus.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import miuix.hybrid.R;
import miuix.pickerwidget.widget.DatePicker;
import miuix.pickerwidget.widget.TimePicker;
import miuix.preference.DatePickerPanelPreference;
import preferencepanel.DatePickerExpandListener;
import styleables.PanelStyleables;
import util.ProductFeatureUtils;

/**
 * DatePickerPanel wraps DatePicker and TimePicker into a single expandable panel.
 * <p>
 * It displays a header with date and time text that can be tapped to
 * expand/collapse the corresponding picker area below.
 */
public class DatePickerPanel extends LinearLayout {

    public final TextView headerTitle;
    public final TextView headerDate;
    public final TextView headerTime;
    public final LinearLayout datePickerContainer;
    public final LinearLayout timeContainer;
    public final DatePicker datePicker;
    public final TimePicker timePicker;
    public final View headerRoot;

    /**
     * Refers to the date picker area; each flag stays in step with its container's visibility and
     * its header's selected state.
     */
    public boolean calendarExpanded = false;
    public boolean timeExpanded = false;

    /**
     * Set to 1 when the date area collapses and 2 when the time area collapses; nothing here
     * resets it to STATE_NONE.
     */
    public int expandState = STATE_NONE;
    public static final int STATE_NONE = 0;
    public DatePanelDateChangedListener dateChangedListener;
    public DatePanelTimeChangedListener timeChangedListener;
    public DatePanelExpandStateListener expandStateListener;

    public DatePickerPanel(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.miuix_appcompat_date_picker_panel_layout, this, true);

        headerTitle = findViewById(R.id.header_title);
        headerDate = findViewById(R.id.header_date);
        headerTime = findViewById(R.id.header_time);

        headerRoot = findViewById(R.id.header_root);
        datePickerContainer = findViewById(R.id.date_picker_container);
        datePicker = findViewById(R.id.date_picker);
        datePicker.setColumnWidthWrapContent(true);

        timeContainer = findViewById(R.id.time_container);
        timePicker = findViewById(R.id.time_picker);
        // Always 24-hour; unlike the calendar panel, no attribute changes this, and it matches the
        // zero-padded header format.
        timePicker.set24HourView(Boolean.TRUE);
        timePicker.setColumnWidthWrapContent(true);

        // Header click listeners
        headerRoot.setOnClickListener(new DatePickerClickListener(this, 0));
        headerDate.setOnClickListener(new DatePickerClickListener(this, 1));
        headerTime.setOnClickListener(new DatePickerClickListener(this, 2));

        // Date picker listener
        DatePickerTimeListener listener = new DatePickerTimeListener(this);
        // Reapplies the picker's own date and refreshes its wheels before the listener field is
        // assigned, so this initial sync cannot reach the new listener.
        datePicker.setCurrentDate(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth());
        datePicker.updateSpinners();
        // Assigned directly to the picker's field rather than through a setter.
        datePicker.onDateChangedListener = listener;

        // Time picker listener
        timePicker.setOnTimeChangedListener(new DatePickerTimeListener(this));

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, PanelStyleables.DATE_PICKER_PANEL);
            try {
                // Styled-attribute indices: 2 is the title, 0 date-picker visibility and 1
                // time-picker visibility.
                String title = ta.getString(2);
                if (!TextUtils.isEmpty(title)) {
                    headerTitle.setText(title);
                }
                if (ta.hasValue(0)) {
                    setDatePickerVisible(ta.getBoolean(0, true));
                }
                if (ta.hasValue(1)) {
                    setTimePickerVisible(ta.getBoolean(1, true));
                }
            } finally {
                // Recycled in finally even if a visibility setter throws.
                ta.recycle();
            }
        }

        // Fills the header after any visibility attributes are applied.
        refreshDisplay();
    }

    public final void toggleDateExpanded() {
        // A tap is ignored while the time area is open and its wheels are still scrolling; the
        // scrolling is not stopped here.
        if (timeExpanded && timePicker.isScrolling()) {
            return;
        }

        if (timeExpanded) {
            timeExpanded = false;
            headerTime.setSelected(false);
            timeContainer.setVisibility(GONE);
        }

        // Opening the date area leaves expandState unchanged; only a collapse records 1 below.
        calendarExpanded = !calendarExpanded;
        headerDate.setSelected(calendarExpanded);
        datePickerContainer.setVisibility(calendarExpanded ? VISIBLE : GONE);

        if (!calendarExpanded) {
            expandState = 1;
        }
        notifyExpandStateChanged();
    }

    public final void toggleTimeExpanded() {
        if (timeExpanded && timePicker.isScrolling()) {
            return;
        }

        // The date area is closed without any scrolling check before time opens, so at most one
        // area is open after each toggle.
        if (calendarExpanded) {
            calendarExpanded = false;
            headerDate.setSelected(false);
            datePickerContainer.setVisibility(GONE);
        }

        timeExpanded = !timeExpanded;
        headerTime.setSelected(timeExpanded);
        timeContainer.setVisibility(timeExpanded ? VISIBLE : GONE);

        if (!timeExpanded) {
            expandState = 2;
        }
        notifyExpandStateChanged();
    }

    public final void notifyExpandStateChanged() {
        if (expandStateListener != null) {
            // The listener must be a DatePickerExpandListener, or this cast throws; both flags are
            // written straight into its preference.
            DatePickerPanelPreference preference = ((DatePickerExpandListener) expandStateListener).preference;
            preference.datePickerExpanded = calendarExpanded;
            preference.timePickerExpanded = timeExpanded;
        }
    }

    public final void refreshDisplay() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();

        // The date header always shows the Gregorian date formatted by ProductFeatureUtils; this
        // panel has no lunar mode.
        String dateStr = ProductFeatureUtils.formatDate(getContext(), year, month, day);
        headerDate.setText(dateStr);

        // The header time shows the time picker's value.
        headerTime.setText(String.format(Locale.ROOT, "%02d:%02d",
                timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
    }

    // ---- Public API ----

    public int getYear() {
        return datePicker.getYear();
    }

    public int getMonth() {
        return datePicker.getMonth();
    }

    public int getDayOfMonth() {
        return datePicker.getDayOfMonth();
    }

    public int getHour() {
        return timePicker.getCurrentHour();
    }

    public int getMinute() {
        return timePicker.getCurrentMinute();
    }

    public void setTitleText(String title) {
        headerTitle.setText(title);
    }

    public void setDatePickerVisible(boolean visible) {
        headerDate.setVisibility(visible ? VISIBLE : GONE);
        // Hiding collapses an open date area but neither sets expandState nor notifies the expand
        // listener.
        if (!visible && calendarExpanded) {
            calendarExpanded = false;
            headerDate.setSelected(false);
            datePickerContainer.setVisibility(GONE);
        }
    }

    public void setTimePickerVisible(boolean visible) {
        headerTime.setVisibility(visible ? VISIBLE : GONE);
        // Hiding collapses an open time area without touching expandState or the expand listener.
        if (!visible && timeExpanded) {
            timeExpanded = false;
            headerTime.setSelected(false);
            timeContainer.setVisibility(GONE);
        }
    }

    public void setOnDateChangedListener(DatePanelDateChangedListener listener) {
        dateChangedListener = listener;
    }

    public void setOnTimeChangedListener(DatePanelTimeChangedListener listener) {
        timeChangedListener = listener;
    }

    public void setOnExpandStateChangedListener(DatePanelExpandStateListener listener) {
        expandStateListener = listener;
    }

    // ---- Window focus ----

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each regain of focus re-reads the date picker and the time picker into the header.
        if (hasWindowFocus) {
            refreshDisplay();
        }
    }
}
