/*
 * Mutable pair of a link URL and the UUID that identifies its request, each with its own getter
 * and setter.
 */
package com.miui.notes.excerpt;

import java.util.UUID;

public class ParseTitleInfo {
    private UUID uuid;
    private String linkUrl;

    public ParseTitleInfo(UUID uuid, String linkUrl) {
        this.uuid = uuid;
        this.linkUrl = linkUrl;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
