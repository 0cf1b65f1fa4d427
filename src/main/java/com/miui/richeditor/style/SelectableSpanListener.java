/*
 * Callback that SelectableImageSpan notifies each time a span's selected state is set.
 */
package com.miui.richeditor.style;

public interface SelectableSpanListener {
    void onSelectChanged(SelectableImageSpan span, boolean selected);
}
