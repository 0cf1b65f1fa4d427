package com.galnolia.singlepage.sdk.tools;

import com.galnolia.penengine.sdk.data.SimpleTextData;

/**
 * Two static conversion methods between SimpleTextData and String, each of which returns null.
 */
public class HtmlUtil {

    public static String htmlToTextData(SimpleTextData data) {
        return null;
    }

    public static SimpleTextData textDataToHtml(String string) {
        return null;
    }
}
