// Stand-in for miuix.navigator.adapter.LayoutWidgetProvider (MIUI's miuix navigator library): puts a
// widget, inflated from a layout, at the end of each navigation item and sets it up for the item.
package miuix.navigator.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class LayoutWidgetProvider<T> {
    private final int mWidgetFrameRes;

    protected LayoutWidgetProvider(int widgetFrameRes) {
        mWidgetFrameRes = widgetFrameRes;
    }

    /** The widget's layout, 0 for none. */
    public int getWidgetFrameRes() {
        return mWidgetFrameRes;
    }

    /** Inflates the widget into the item's widget frame (once). */
    public void onCreateWidget(ViewGroup widgetFrame) {
        if (mWidgetFrameRes != 0 && widgetFrame.getChildCount() == 0) {
            LayoutInflater.from(widgetFrame.getContext()).inflate(mWidgetFrameRes, widgetFrame, true);
        }
    }

    /** Shows the item's state in the widget; editing is true while the list is being edited. */
    public abstract void onSetupWidget(ViewGroup widgetFrame, T item, boolean editing);
}
