/*
 * Image span for the pad editor that only swaps in pad-specific top and bottom content margins.
 */
package com.miui.pad.richeditor.style;

import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.NormalImageSpan;

public class PadNormalImageSpan extends NormalImageSpan {

    /**
     * The selection listener is taken from the editor context rather than passed in.
     */
    public PadNormalImageSpan(IEditorContext editorContext, HtmlParser.ImageElement ele) {
        super(editorContext, ele, editorContext.getSelectableSpanListener());
    }

    @Override
    protected void initMargin() {
        //图片正文的上下间距
        mMarginTop = getContext().getResources().getDimensionPixelSize(R.dimen.pad_image_content_margin_top);
        mMarginBottom = getContext().getResources().getDimensionPixelSize(R.dimen.pad_image_content_margin_bottom);
    }
}
