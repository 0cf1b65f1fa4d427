/*
 * Shows a vertical panel made of a tappable header, with a title and the current number, and a
 * number picker that stays hidden until toggleExpanded shows it. The constructor inflates the
 * layout and sets a default range of 1 to 10. It then hides the picker, attaches the click and
 * value-change handlers, and reads optional XML attributes for title, unit, label, range and
 * starting value. updateValueText writes the picker's value and unit into the header value unless
 * suppressValueText is set. setValue and setUnitText call it, while setMinValue and setMaxValue do
 * not. The listener setters only store references.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import listeners.HostExpandStateListener;
import miuix.hybrid.R;
import miuix.pickerwidget.widget.NumberPicker;

public class NumberPickerPanel extends LinearLayout {
    public static final int DEFAULT_STATE = 0;
    public final TextView headerTitle;
    public final TextView headerValue;
    public final LinearLayout pickerContainer;
    public final View headerRoot;
    public final NumberPicker numberPicker;
    /**
     * Starts false, which matches the picker container being set to GONE in the constructor;
     * toggleExpanded keeps the two in step.
     */
    public boolean expanded = false;
    public String unitText;
    public String pickerLabel;
    /**
     * When true, updateValueText leaves the header value alone, so only setHeaderText changes it.
     */
    public boolean suppressValueText;
    public ExpandStateListener expandStateListener;
    public ValueChangedListener valueChangedListener;
    public ValueConfirmedListener valueConfirmedListener;
    public PanelRunnable layoutListener;

    public NumberPickerPanel(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(LinearLayout.VERTICAL);
        // Passing attachToRoot as true adds the inflated children straight to this panel, which is
        // why the findViewById calls below find them on this.
        LayoutInflater.from(context).inflate(R.layout.miuix_appcompat_number_picker_panel_layout, this, true);

        headerRoot = findViewById(R.id.header_root);
        headerTitle = findViewById(R.id.header_title);
        headerValue = findViewById(R.id.header_value);
        pickerContainer = findViewById(R.id.picker_container);
        numberPicker = findViewById(R.id.number_picker);

        // These defaults apply when no attributes are given; the attribute branch falls back to
        // the same 1 and 10.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(10);
        pickerContainer.setVisibility(View.GONE);

        // Queued with post, so it runs later on the UI thread and not during construction.
        headerRoot.post(new PanelRunnable(this, 0));
        headerRoot.setOnClickListener(new PanelClickListener(this, 0));
        headerValue.setOnClickListener(new PanelClickListener(this, 1));
        numberPicker.setOnValueChangedListener(new PickerChangeListener(this, 3));

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, styles.Styleable.NUMBER_PICKER_PANEL);
            try {
                String title = ta.getString(5);
                if (!TextUtils.isEmpty(title)) {
                    headerTitle.setText(title);
                }
                unitText = ta.getString(6);
                pickerLabel = ta.getString(4);
                suppressValueText = ta.getBoolean(0, false);
                if (!TextUtils.isEmpty(pickerLabel)) {
                    numberPicker.setLabel(pickerLabel);
                }

                int minValue = ta.getInt(3, 1);
                int maxValue = ta.getInt(2, 10);
                // The starting value defaults to the minimum: a minimum of 3 with no value
                // attribute starts at 3.
                int currentValue = ta.getInt(1, minValue);

                numberPicker.setMinValue(minValue);
                numberPicker.setMaxValue(maxValue);
                numberPicker.setValue(currentValue);

                updateValueText();
            } finally {
                // Recycling in finally returns the TypedArray even if one of the picker setters
                // throws.
                ta.recycle();
            }
        }

        // Runs on both paths, so without attributes the header still shows the default value of 1.
        updateValueText();
    }

    public final void toggleExpanded() {
        expanded = !expanded;

        pickerContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The header value is marked selected exactly while the picker is visible.
        headerValue.setSelected(expanded);

        if (expandStateListener != null) {
            // the listener mirrors the expanded state into its host
            ((HostExpandStateListener) expandStateListener).host.pickerExpanded = expanded;
        }
    }

    public final void updateValueText() {

        if (suppressValueText) {
            return;
        }

        int value = numberPicker.getValue();

        if (!TextUtils.isEmpty(unitText)) {
            // Locale.ROOT keeps the digits ASCII whatever the device locale is. Value 5 with unit
            // "kg" gives "5kg"; with no unit it gives "5".
            headerValue.setText(String.format(Locale.ROOT, "%d%s", value, unitText));
        } else {
            headerValue.setText(String.valueOf(value));
        }
    }

    public int getValue() {
        return numberPicker.getValue();
    }

    /**
     * Writes any text. The next setValue or setUnitText replaces it unless suppressValueText is
     * true.
     */
    public void setHeaderText(String text) {
        if (headerValue != null) {
            headerValue.setText(text);
        }
    }

    public void setMaxValue(int maxValue) {
        numberPicker.setMaxValue(maxValue);
    }

    public void setMinValue(int minValue) {
        numberPicker.setMinValue(minValue);
    }

    public void setOnExpandStateChangedListener(ExpandStateListener listener) {
        this.expandStateListener = listener;
    }

    public void setOnValueChangedListener(ValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    public void setOnValueConfirmedListener(ValueConfirmedListener listener) {
        this.valueConfirmedListener = listener;
    }

    public void setPickerLabel(String pickerLabel) {
        this.pickerLabel = pickerLabel;
        numberPicker.setLabel(pickerLabel);
    }

    public void setTitleText(String title) {
        headerTitle.setText(title);
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
        updateValueText();
    }

    public void setValue(int value) {
        numberPicker.setValue(value);
        updateValueText();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Removes any width cap on both header texts before the posted task runs under the new
        // configuration.
        headerTitle.setMaxWidth(Integer.MAX_VALUE);
        headerValue.setMaxWidth(Integer.MAX_VALUE);
        headerRoot.post(new PanelRunnable(this, 1));
    }
}
