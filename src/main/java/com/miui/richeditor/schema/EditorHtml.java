package com.miui.richeditor.schema;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

/**
 * The editor's counterpart of android.text.Html: the markup it writes and reads is the note schema
 * of HtmlBuilder and HtmlParser.
 */
public class EditorHtml {

    /**
     * Gets the tags that HtmlToSpannedConverter does not handle itself.
     */
    public interface TagHandler {
        void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
    }

    private EditorHtml() {
    }

    public static String toHtml(Context context, Spanned text) {
        return new HtmlBuilder(context, text).build();
    }

    public static String escapeHtml(CharSequence text) {
        return Html.escapeHtml(text);
    }
}
