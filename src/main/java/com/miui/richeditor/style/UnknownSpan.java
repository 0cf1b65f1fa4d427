/*
 * Builds an image span for an element, using the bitmap of the editor's default image drawable as
 * its picture.
 */
package com.miui.richeditor.style;

import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;

public class UnknownSpan extends BaseImageSpan {

    public UnknownSpan(IEditorContext editorContext, HtmlParser.GeneralElement element) {
        super(editorContext, editorContext.getImageRender().getDefaultImageDrawable().getBitmap(), element);
    }
}
