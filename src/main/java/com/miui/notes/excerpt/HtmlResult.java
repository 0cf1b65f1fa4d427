package com.miui.notes.excerpt;

import java.util.List;

/**
 * A page as bundle.js's parseFromHtml returns it as JSON, read with Gson: its title and its lines.
 */
public class HtmlResult {
    private String title;
    private List<HtmlResultLine> list;

    public String getTitle() {
        return title;
    }

    public List<HtmlResultLine> getList() {
        return list;
    }
}
