package com.dordabex.text;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tags of the text tool's HTML that android.text.Html does not know. encodeHtml writes only tags
 * Html knows, so there are none to handle and unknown tags are skipped.
 */
public class HtmlTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
