// Stand-in for miuix.preference.DropDownPreference (MIUI's miuix preference library): a choice among
// entries, AndroidX's ListPreference, which stores the chosen entry value. A tap shows the entries as
// miuix does, in a list of its own (the miuix AlertDialog stand-in) rather than AndroidX's dialog fragment;
// the entry picked is handed to the change listener and, if it accepts, stored.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import miuix.appcompat.app.AlertDialog;

public class DropDownPreference extends ListPreference {

    public DropDownPreference(Context context) {
        super(context);
    }

    public DropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(getEntries(), findIndexOfValue(getValue()), (dialog, which) -> {
                    String value = getEntryValues()[which].toString();
                    if (callChangeListener(value)) {
                        setValue(value);
                    }
                    dialog.dismiss();
                })
                .show();
    }
}
