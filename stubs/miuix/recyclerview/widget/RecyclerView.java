// Stand-in for miuix.recyclerview.widget.RecyclerView (MIUI's miuix recyclerview library): AndroidX's
// RecyclerView with miuix's spring (overscroll) switch.
package miuix.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    private boolean mSpringEnabled = true;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSpringEnabled(boolean enabled) {
        mSpringEnabled = enabled;
        // Only the platform overscroll mode changes here; unlike miuix, no spring effect is drawn.
        setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public boolean getSpringEnabled() {
        return mSpringEnabled;
    }
}
