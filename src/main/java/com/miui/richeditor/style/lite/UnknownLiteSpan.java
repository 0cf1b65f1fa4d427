/*
 * Holds the parsed general element given at construction and returns it unchanged from getElement;
 * the field is protected and final.
 */
package com.miui.richeditor.style.lite;

import com.miui.richeditor.schema.HtmlParser;

public class UnknownLiteSpan implements HtmlParser.IElementSpan {

    protected final HtmlParser.GeneralElement mElement;

    public UnknownLiteSpan(HtmlParser.GeneralElement element) {
        mElement = element;
    }

    @Override
    public HtmlParser.GeneralElement getElement() {
        return mElement;
    }

}
