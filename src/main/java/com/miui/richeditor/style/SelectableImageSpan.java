/*
 * Adds a selected flag and a selection listener to BaseImageSpan, so that selection changes both
 * update the span's own state and reach an outside listener.
 */
package com.miui.richeditor.style;

import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;

public class SelectableImageSpan extends BaseImageSpan
        implements HtmlParser.IElementSpan, ClickableElement {

    protected SelectableSpanListener mSelectSpanListener;
    protected boolean mSelected = false;

    public SelectableImageSpan(IEditorContext iEditorContext, HtmlParser.GeneralElement element,
                               SelectableSpanListener selectSpanListener) {
        super(iEditorContext, element);
        mSelectSpanListener = selectSpanListener;
    }

    public SelectableImageSpan(IEditorContext iEditorContext, HtmlParser.GeneralElement element) {
        this(iEditorContext, element, iEditorContext.getSelectableSpanListener());
    }

    @Override
    public void setSelected(boolean selected) {
        // The state is stored before the listener is called, so the listener sees the new value.
        onSelected(selected);
        if (mSelectSpanListener != null) {
            mSelectSpanListener.onSelectChanged(this, selected);
        }
    }

    @Override
    public void onSelected(boolean select) {
        mSelected = select;
    }

    @Override
    public void onDelete() {
        // Deleting clears the selection through setSelected, so the listener also hears of it.
        setSelected(false);
    }

}
