/*
 * Marks the place of a link card in editor text as an image span built with resource id 0 and
 * baseline alignment. It carries the parsed HTML element it came from, plus an optional
 * LinkCardElement that is set afterwards for sharing.
 */
package com.miui.notes.editor;

import android.content.Context;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.miui.notes.schema.HtmlParser;
import com.miui.notes.share.element.LinkCardElement;

public class LinkCardSnippetSpan extends ImageSpan implements HtmlParser.IElementSpan {
    protected final HtmlParser.GeneralElement mElement;

    protected LinkCardElement mShareElement;

    public LinkCardSnippetSpan(Context context, HtmlParser.GeneralElement element) {
        super(context, 0, DynamicDrawableSpan.ALIGN_BASELINE);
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
