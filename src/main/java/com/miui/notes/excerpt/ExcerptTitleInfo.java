package com.miui.notes.excerpt;

/**
 * The page header that bundle.js's parseHeader returns as JSON, read with Gson.
 */
public class ExcerptTitleInfo {
    private String title;

    public String getTitle() {
        return title;
    }
}
