package com.miui.libhandwritingpage.newbean.beanPageInfo;

/**
 * The first visible page (position) and how far it is scrolled, as fractions of its size, kept
 * across a resize so the same spot stays in view.
 */
public class PagePosition {
    public float percentX;
    public float percentY;
    public int position;

    public PagePosition(float percentX, float percentY, int position) {
        this.percentX = percentX;
        this.percentY = percentY;
        this.position = position;
    }
}
