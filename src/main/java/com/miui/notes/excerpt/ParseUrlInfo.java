/*
 * Adds to UrlInfo's URL and excerpt time a flag recording whether the URL is to be parsed,
 * changeable after construction.
 */
package com.miui.notes.excerpt;

public class ParseUrlInfo extends UrlInfo{

    // Whether to parse
    private boolean isParse;

    public ParseUrlInfo(String url, long excerptTime, boolean isParse) {
        super(url, excerptTime);
        this.isParse = isParse;
    }

    public boolean isParse() {
        return isParse;
    }

    public void setParse(boolean parse) {
        isParse = parse;
    }
}
