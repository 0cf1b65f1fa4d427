package com.miui.notes.excerpt;

/**
 * One line of an {@link HtmlResult}: type 0 is text, any other type an image, whose path or URL
 * is the line content.
 */
public class HtmlResultLine {
    private int type;
    private String lineContent;

    public int getType() {
        return type;
    }

    public String getLineContent() {
        return lineContent;
    }
}
