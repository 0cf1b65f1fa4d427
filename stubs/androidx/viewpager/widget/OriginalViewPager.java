// Stand-in for androidx.viewpager.widget.OriginalViewPager (MIUI's miuix copy of AndroidX ViewPager):
// AndroidX's ViewPager.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OriginalViewPager extends ViewPager {
    public OriginalViewPager(Context context) {
        super(context);
    }

    public OriginalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
