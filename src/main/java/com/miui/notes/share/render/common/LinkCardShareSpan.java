/*
 * ImageSpan linking a parsed HTML element to the LinkCardElement used for sharing; the parsed
 * element is fixed at construction, while the share element is null until setShareElement is
 * called.
 */
package com.miui.notes.share.render.common;

import android.content.Context;
import android.text.style.ImageSpan;

import com.miui.notes.schema.HtmlParser;
import com.miui.notes.share.element.LinkCardElement;

public class LinkCardShareSpan extends ImageSpan implements HtmlParser.IElementSpan {

    protected final HtmlParser.GeneralElement mElement;
    protected LinkCardElement mShareElement;


    public LinkCardShareSpan(Context context, HtmlParser.GeneralElement element) {
        // Resource id 0 with ImageSpan.ALIGN_BASELINE.
        super(context, 0, 1);

        mElement = element;
    }

    public void setShareElement(LinkCardElement element) {
        mShareElement = element;
    }

    public LinkCardElement getShareElement() {
        return mShareElement;
    }

    @Override
    public HtmlParser.GeneralElement getElement() {
        return mElement;
    }
}
