/*
 * Link card span for the PC editor that reads its top and bottom margins from PC dimension
 * resources.
 */
package com.miui.pc.richeditor.style;

import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.SelectableSpanListener;

public class PcLinkCardSpan extends LinkCardSpan {
    public PcLinkCardSpan(IEditorContext editorContext, HtmlParser.GeneralElement element) {
        // Without an explicit listener, it uses the editor context's selectable span listener.
        this(editorContext, element, editorContext.getSelectableSpanListener());
    }

    public PcLinkCardSpan(IEditorContext editorContext, HtmlParser.GeneralElement element, SelectableSpanListener listener) {
        super(editorContext, element, listener);
    }

    @Override
    protected void initMargin() {
        // getDimensionPixelSize converts the dimension to whole pixels for the current display
        // density.
        mMarginTop = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_margin_top);
        mMarginBottom = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_margin_bottom);
    }
}
