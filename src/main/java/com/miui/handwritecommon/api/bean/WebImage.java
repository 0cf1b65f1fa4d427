package com.miui.handwritecommon.api.bean;

/**
 * An image saved from a handwriting page: its file path and size.
 */
public class WebImage {
    private String image;
    private int width;
    private int height;

    public WebImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getImage() {
        return image;
    }
}
