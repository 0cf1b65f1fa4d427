/*
 * Pairs a span with the parsed general element passed to its constructor and returns that element
 * unchanged from getElement.
 */
package com.miui.richeditor.style.lite;

import com.miui.richeditor.schema.HtmlParser;

public class ContactLiteSpan implements HtmlParser.IElementSpan {

    protected final HtmlParser.GeneralElement mElement;

    public ContactLiteSpan(HtmlParser.GeneralElement element) {
        mElement = element;
    }

    @Override
    public HtmlParser.GeneralElement getElement() {
        return mElement;
    }
}
