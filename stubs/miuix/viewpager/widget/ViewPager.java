// Stand-in for miuix.viewpager.widget.ViewPager (MIUI's miuix view pager): AndroidX's ViewPager.
package miuix.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.OriginalViewPager;

public class ViewPager extends OriginalViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the pages follow a drag; the stand-in pager always does. */
    public boolean isDraggable() {
        return true;
    }
}
