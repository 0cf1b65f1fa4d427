// Stand-in for miuix.preference.TextPreference (MIUI's miuix preference library): a preference row with
// a text on its end side; here the text shows as the row's summary.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class TextPreference extends Preference {
    public TextPreference(Context context) {
        super(context);
    }

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(CharSequence text) {
        setSummary(text);
    }

    public void setText(int resId) {
        setText(getContext().getText(resId));
    }
}
