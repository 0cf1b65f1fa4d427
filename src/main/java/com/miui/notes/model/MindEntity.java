package com.miui.notes.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The mind content of a mind-map note: the mind editor's page JSON (content), its root label
 * (title), whether it shows as a map or as an overview, and the digest of its thumbnail. Stored as
 * MindDataHelper.getMindDataTag() followed by this object as JSON.
 */
public class MindEntity {
    private boolean isMap;
    private String title;
    private String content;
    private String thumbnail;

    public MindEntity(boolean isMap, String title, String content, String thumbnail) {
        this.isMap = isMap;
        this.title = title;
        this.content = content;
        this.thumbnail = thumbnail;
    }

    /**
     * The page JSON the mind editor starts from for a new map: the map page, with the title as
     * its root label and no children.
     */
    public static String createNewMindContentByTitle(String title) {
        JsonObject data = new JsonObject();
        data.addProperty("label", title);
        data.add("children", new JsonArray());
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", "/mind");
        page.add("data", data);
        return page.toString();
    }

    public boolean isMap() {
        return isMap;
    }

    /** 0 for a map, 1 for an overview, as mind_content_type counts them. */
    public int getContentType() {
        return isMap ? 0 : 1;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String toNoteContent() {
        return MindDataHelper.getMindDataTag() + new Gson().toJson(this);
    }
}
