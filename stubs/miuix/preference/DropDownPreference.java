// Stand-in for miuix.preference.DropDownPreference (MIUI's miuix preference library): a choice among
// entries, AndroidX's ListPreference, which stores the chosen entry value and shows the choice list.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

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
}
