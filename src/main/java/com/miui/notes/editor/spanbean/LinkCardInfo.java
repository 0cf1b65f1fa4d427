/*
 * Holds a link card's link, title, description text and web icon id; the two-argument constructor
 * leaves content and webIconId null.
 */
package com.miui.notes.editor.spanbean;

public class LinkCardInfo {
    public String title;
    public String link;
    public String content;
    public String webIconId;

    public LinkCardInfo(String link, String title, String content, String webIconId) {
        this(link, title);
        this.content = content;
        this.webIconId = webIconId;
    }

    public LinkCardInfo(String link, String title) {
        this.link = link;
        this.title = title;
    }
}
