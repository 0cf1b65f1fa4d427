/*
 * A URLSpan subclass that adds nothing and hands its url straight to URLSpan.
 */
package com.miui.notes.schema;

import android.text.style.URLSpan;

public class HtmlParser$RawURLSpan extends URLSpan {
    public HtmlParser$RawURLSpan(String url) {
        super(url);
    }
}
