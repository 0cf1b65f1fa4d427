/*
 * Wraps a parsed element and reads or updates its link card fields by casting it to the link card
 * element type.
 */
package com.miui.richeditor.style.lite;

import android.text.TextUtils;
import android.util.Log;

import com.miui.richeditor.schema.HtmlParser;

public class LinkCardLiteSpan implements HtmlParser.IElementSpan {

    protected final HtmlParser.GeneralElement mElement;

    public LinkCardLiteSpan(HtmlParser.GeneralElement element) {
        mElement = element;
    }

    @Override
    public HtmlParser.GeneralElement getElement() {
        return mElement;
    }

    /**
     * The element must be a link card element; otherwise this cast throws ClassCastException, as
     * do the casts in setTitle and getTitle.
     */
    public String getUrl(){
        return ((HtmlParser.LinkCardElement)mElement).getLink();
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, so this method cannot clear an existing title.
        if (TextUtils.isEmpty(title)) return;
        Log.d("LinkCardLiteSpan", "setTitle " + title);
        ((HtmlParser.LinkCardElement)getElement()).setTitle(title);
    }

    public String getTitle() {
        return ((HtmlParser.LinkCardElement) mElement).getTitle();
    }
}
