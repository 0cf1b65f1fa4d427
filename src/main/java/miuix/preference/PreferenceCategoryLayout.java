/*
 * A frame layout for a preference category that chooses its background from the theme once
 * inflation finishes and resets scroll bar fading when it is detached.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miui.notes.R;

import miuix.core.util.MiuiBlurUtils;

public class PreferenceCategoryLayout extends FrameLayout {
    public PreferenceCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        int[] attrs = {R.attr.preferenceCardStyleEnable, R.attr.preferenceTraditionalCategoryBackground};
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        int cardStyleEnable = ta.getInt(0, 1);
        boolean hasGlassBlur = MiuiBlurUtils.getBlurLevel() > 1;
        // The traditional background is applied unless card style is 2, or is 1 while the blur
        // level is above 1. Example: the default value 1 gets the background without blur but not
        // at blur level 2.
        if (cardStyleEnable != 2 && (!hasGlassBlur || cardStyleEnable != 1)) {
            setBackground(ta.getDrawable(1));
        }
        ta.recycle();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Scroll bars get a zero fade duration and are awakened with no delay before the
        // superclass detaches.
        setScrollBarFadeDuration(0);
        awakenScrollBars(0, false);
        super.onDetachedFromWindow();
    }
}
