/*
 * Binds a NumberPickerPanel row to a range, labels and a current value read from attributes. On
 * each bind, t resets the panel to its collapsed settings, applies the labels and range, and picks
 * savedValue over defaultValue. It then expands the panel again if expanded is set and installs
 * PanelListener instances for value changes, confirmation and expansion.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.miui.notes.R;

import miuix.appcompat.app.NumberPickerPanel;

import preferencecompat.PreferenceHolder;

import preferencekit.PanelListener;
import preferencekit.StyleableAttrs;

public class NumberPickerPanelPreference extends BasePreference {
    public int defaultValue;
    public boolean expanded;
    public int maxValue;
    public int minValue;
    public final String pickerLabel;
    public NumberPickerPanel pickerPanel;
    public int savedValue;
    public final String titleText;
    public final String unitText;

    /**
     * The range defaults to 1..10, and defaultValue defaults to whatever minValue resolved to, so
     * a minimum of 3 with no default gives 3.
     */
    public NumberPickerPanelPreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.numberPickerPanelPreferenceStyle);
        this.minValue = 1;
        this.maxValue = 10;
        this.defaultValue = 1;
        this.expanded = false;
        // -1 means no saved value; any value of 0 or more takes precedence over defaultValue in t.
        this.savedValue = -1;
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.NUMBER_PICKER_PANEL_PREFERENCE, R.attr.numberPickerPanelPreferenceStyle, 0);
        this.titleText = ta.getString(3);
        this.unitText = ta.getString(5);
        this.pickerLabel = ta.getString(4);
        this.minValue = ta.getInt(2, 1);
        this.maxValue = ta.getInt(1, 10);
        this.defaultValue = ta.getInt(0, this.minValue);
        ta.recycle();
    }

    @Override
    public final void t(PreferenceHolder holder) {
        super.t(holder);
        // The holder's item view must itself be a NumberPickerPanel, or this cast throws.
        this.pickerPanel = (NumberPickerPanel) holder.itemView;
        // f, c and d are first put in their collapsed settings and changed only when expanded is
        // set, so a reused panel does not keep earlier state.
        this.pickerPanel.f = false;
        this.pickerPanel.c.setSelected(false);
        this.pickerPanel.d.setVisibility(8);
        this.pickerPanel.setTitleText(this.titleText);
        this.pickerPanel.setUnitText(this.unitText);
        this.pickerPanel.setPickerLabel(this.pickerLabel);
        this.pickerPanel.setMinValue(this.minValue);
        this.pickerPanel.setMaxValue(this.maxValue);
        if (this.savedValue >= 0) {
            this.pickerPanel.setValue(this.savedValue);
        } else {
            this.pickerPanel.setValue(this.defaultValue);
        }
        NumberPickerPanel panel = this.pickerPanel;
        if (this.expanded) {
            panel.f = true;
            panel.d.setVisibility(0);
            panel.c.setSelected(true);
        }
        // Three separate PanelListener instances, each bound to this preference.
        this.pickerPanel.setOnValueChangedListener(new PanelListener(this));
        this.pickerPanel.setOnValueConfirmedListener(new PanelListener(this));
        this.pickerPanel.setOnExpandStateChangedListener(new PanelListener(this));
    }
}
