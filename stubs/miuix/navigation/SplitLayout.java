// Stand-in for miuix.navigation.SplitLayout (MIUI's miuix split-screen library): a horizontal layout of a
// navigation pane (first child) beside a content pane (second child). Split mode 0 shows both panes;
// modes 1 and 2 are single-column, where an open navigation pane takes the whole width.
package miuix.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SplitLayout extends LinearLayout {
    private static final float DEFAULT_NAVIGATION_WEIGHT = 1f;
    private static final float DEFAULT_CONTENT_WEIGHT = 2f;

    private int mSplitMode;
    private boolean mNavigationOpen = true;

    public SplitLayout(Context context) {
        this(context, null);
    }

    public SplitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSplitMode(int mode) {
        mSplitMode = mode;
        apply();
    }

    public void openNavigation(boolean jumpTo) {
        mNavigationOpen = true;
        apply();
    }

    public void closeNavigation(boolean jumpTo) {
        mNavigationOpen = false;
        apply();
    }

    public void setContentEnable(boolean enable) {
        View content = getChildAt(1);
        if (content != null) {
            content.setEnabled(enable);
        }
    }

    public void resetToDefaultNavigationRatio(int mode) {
        View navigation = getChildAt(0);
        View content = getChildAt(1);
        if (navigation != null && content != null) {
            ((LayoutParams) navigation.getLayoutParams()).weight = DEFAULT_NAVIGATION_WEIGHT;
            ((LayoutParams) content.getLayoutParams()).weight = DEFAULT_CONTENT_WEIGHT;
            requestLayout();
        }
    }

    private void apply() {
        View navigation = getChildAt(0);
        View content = getChildAt(1);
        if (navigation != null) {
            navigation.setVisibility(mNavigationOpen ? VISIBLE : GONE);
        }
        if (content != null) {
            content.setVisibility(mSplitMode != 0 && mNavigationOpen ? GONE : VISIBLE);
        }
    }
}
