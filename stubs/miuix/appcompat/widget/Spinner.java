// Stand-in for miuix.appcompat.widget.Spinner (MIUI's miuix appcompat library): Android's Spinner, which
// can take a double-line content adapter; the fence view (the area miuix keeps its pop-up within) is
// kept, Android places the pop-up itself.
package miuix.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import miuix.appcompat.adapter.SpinnerDoubleLineContentAdapter;

public class Spinner extends android.widget.Spinner {
    private View mFenceView;

    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDoubleLineContentAdapter(SpinnerDoubleLineContentAdapter adapter) {
        setAdapter(adapter);
    }

    public void setFenceView(View fenceView) {
        mFenceView = fenceView;
    }
}
