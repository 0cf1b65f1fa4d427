/*
 * Keeps a checkbox element from the HTML parser and returns it, with the narrower checkbox type,
 * from getElement.
 */
package com.miui.richeditor.style.lite;

import com.miui.richeditor.schema.HtmlParser;

public class CheckboxLiteSpan implements HtmlParser.IElementSpan {

    private HtmlParser.CheckBoxElement mElement;

    public CheckboxLiteSpan(HtmlParser.CheckBoxElement element) {
        mElement = element;
    }

    @Override
    public HtmlParser.CheckBoxElement getElement() {
        return mElement;
    }
}
