// Stand-in for miuix.miuixbasewidget.widget.FilterSortView (MIUI's miuix base widgets): a row of text
// tabs of which one is the filtered (selected) one, marked by a bar under it.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FilterSortView extends LinearLayout {

    /** One tab: its label, selected while it is the filtered tab. */
    public static class TabView extends TextView {

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setGravity(Gravity.CENTER);
        }

        public void setFilterHoverListener(View.OnHoverListener listener) {
            setOnHoverListener(listener);
        }
    }

    private TabView mFilteredTab;
    private int mIndicatorVisibility = View.VISIBLE;

    public FilterSortView(Context context) {
        this(context, null);
    }

    public FilterSortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public TabView addTab(CharSequence text) {
        TabView tab = new TabView(getContext());
        tab.setText(text);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    public void setFilteredTab(TabView tab) {
        mFilteredTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TabView) {
                child.setSelected(child == tab);
                child.setActivated(child == tab && mIndicatorVisibility == View.VISIBLE);
            }
        }
    }

    public void setTabIncatorVisibility(int visibility) {
        mIndicatorVisibility = visibility;
        setFilteredTab(mFilteredTab);
    }
}
