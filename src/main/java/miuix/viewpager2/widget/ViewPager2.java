/*
 * Subclasses the AndroidX ViewPager without adding any behavior; both constructors pass their
 * arguments straight to the matching superclass constructors.
 */
package miuix.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ViewPager2 extends ViewPager {
    public ViewPager2(Context context) {
        super(context);
    }

    public ViewPager2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
