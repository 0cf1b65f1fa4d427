/*
 * Holds a quote element from the HTML parser; the no-argument constructor leaves the field null,
 * so getElement then returns null.
 */
package com.miui.richeditor.style.lite;

import com.miui.richeditor.schema.HtmlParser;

public class EditorQuoteLiteSpan implements HtmlParser.IElementSpan {

    private HtmlParser.QuoteElement mElement;

    public EditorQuoteLiteSpan(HtmlParser.QuoteElement element) {
        mElement = element;
    }

    public EditorQuoteLiteSpan() {
    }


    @Override
    public HtmlParser.QuoteElement getElement() {
        return mElement;
    }
}
