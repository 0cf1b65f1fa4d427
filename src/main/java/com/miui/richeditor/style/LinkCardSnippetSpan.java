/*
 * Baseline-aligned image span that ties a parsed general element to a parser link card element,
 * which is set later.
 */
package com.miui.richeditor.style;

import android.text.style.ImageSpan;

import com.miui.notes.NoteApp;
import com.miui.richeditor.schema.HtmlParser;

public class LinkCardSnippetSpan extends ImageSpan implements HtmlParser.IElementSpan {
    protected HtmlParser.LinkCardElement mShareElement;
    protected final HtmlParser.GeneralElement mElement;

    public LinkCardSnippetSpan(HtmlParser.GeneralElement element) {
        // Built from the application instance with resource id 0, so the image comes from
        // elsewhere.
        super(NoteApp.getInstance(), 0, ImageSpan.ALIGN_BASELINE);
        mElement = element;
    }

    public void setShareElement(HtmlParser.LinkCardElement shareElement) {
        mShareElement = shareElement;
    }

    public HtmlParser.LinkCardElement getShareElement() {
        return mShareElement;
    }

    @Override
    public HtmlParser.GeneralElement getElement() {
        return mElement;
    }
}
