// Stand-in for miuix.androidbasewidget.widget.EditText (MIUI's miuix base widgets): the platform EditText under the
// miuix theme.
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {
    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
