/*
 * Holds a link card's URL, title, text and web icon id; with the two-argument constructor, content
 * and webIconId stay null.
 */
package com.miui.richeditor.style;

public class LinkCardInfo {
    public String link;
    public String title;
    public String content;
    public String webIconId;

    public LinkCardInfo(String url, String title, String content, String iconId) {
        this(url, title);
        this.content = content;
        this.webIconId = iconId;
    }

    public LinkCardInfo(String url, String title) {
        this.link = url;
        this.title = title;
    }
}
