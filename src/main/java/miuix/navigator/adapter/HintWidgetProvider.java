/*
 * Supplies per-item hint text for a fixed hint layout and hides the hint while the item is being
 * edited. Hints are kept in a map keyed by item.
 */
package miuix.navigator.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.util.ArrayMap;

import java.util.Map;

import miuix.navigator.R;

public class HintWidgetProvider<T> extends LayoutWidgetProvider<T> {
    private final Map<T, CharSequence> mMap = new ArrayMap<>(0);

    public HintWidgetProvider() {
        super(R.layout.miuix_navigator_item_widget_hint);
    }

    /**
     * Keys match by equals and hashCode; an item with no stored hint gets empty text.
     */
    public CharSequence getHint(T t) {
        if (mMap.containsKey(t)) {
            return mMap.get(t);
        }
        return "";
    }

    @Override
    public void onSetupWidget(ViewGroup widgetFrame, T item, boolean editing) {
        if (getWidgetFrameRes() == 0) {
            return;
        }
        TextView textView = widgetFrame.findViewById(R.id.miuix_navigator_item_widget_hint);
        // The hint is gone while editing and shown otherwise.
        textView.setVisibility(editing ? View.GONE : View.VISIBLE);
        textView.setText(getHint(item));
    }

    public void setHint(T t, CharSequence charSequence) {
        mMap.put(t, charSequence);
    }
}
