/*
 * Mutable pair of a URL and a long excerpt time, both set by the constructor and each changeable
 * through its setter; ParseUrlInfo builds on it.
 */
package com.miui.notes.excerpt;

public class UrlInfo {
    private String url;
    private long excerptTime;

    public UrlInfo(String url, long excerptTime) {
        this.url = url;
        this.excerptTime = excerptTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getExcerptTime() {
        return excerptTime;
    }

    public void setExcerptTime(long excerptTime) {
        this.excerptTime = excerptTime;
    }
}
