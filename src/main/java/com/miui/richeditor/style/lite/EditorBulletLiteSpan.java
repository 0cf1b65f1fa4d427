/*
 * Carries a bullet element from the HTML parser and returns it, typed as a bullet element, from
 * getElement.
 */
package com.miui.richeditor.style.lite;

import com.miui.richeditor.schema.HtmlParser;

public class EditorBulletLiteSpan implements HtmlParser.IElementSpan {

    private HtmlParser.BulletElement mElement;

    public EditorBulletLiteSpan(HtmlParser.BulletElement element) {
        mElement = element;
    }


    @Override
    public HtmlParser.BulletElement getElement() {
        return mElement;
    }
}
