/*
 * Wraps a parsed HTML element in a span whose only behavior is returning that same element.
 */
package com.miui.richeditor.style.lite;

import com.miui.richeditor.schema.HtmlParser;

public class AudioLiteSpan implements HtmlParser.IElementSpan {

    protected final HtmlParser.GeneralElement mElement;

    public AudioLiteSpan(HtmlParser.GeneralElement element) {
        mElement = element;
    }

    @Override
    public HtmlParser.GeneralElement getElement() {
        return mElement;
    }
}
