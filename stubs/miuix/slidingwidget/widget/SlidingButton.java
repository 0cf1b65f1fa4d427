// Stand-in for miuix.slidingwidget.widget.SlidingButton (MIUI's miuix sliding switch): the platform Switch,
// with a listener told only of the changes the user makes (a tap), not of setChecked from code.
package miuix.slidingwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SlidingButton extends Switch {
    private CompoundButton.OnCheckedChangeListener mOnPerformCheckedChangeListener;

    public SlidingButton(Context context) {
        super(context);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnPerformCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mOnPerformCheckedChangeListener != null) {
            mOnPerformCheckedChangeListener.onCheckedChanged(this, isChecked());
        }
        return handled;
    }
}
