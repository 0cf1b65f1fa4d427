/*
 * Carries a split line element from the HTML parser and returns it, with its specific type, from
 * getElement.
 */
package com.miui.richeditor.style.lite;

import com.miui.richeditor.schema.HtmlParser;

public class SplitLineSpan implements HtmlParser.IElementSpan {

    private HtmlParser.SplitLineElement mElement;

    public SplitLineSpan(HtmlParser.SplitLineElement element) {
        mElement = element;
    }

    @Override
    public HtmlParser.SplitLineElement getElement() {
        return mElement;
    }
}
