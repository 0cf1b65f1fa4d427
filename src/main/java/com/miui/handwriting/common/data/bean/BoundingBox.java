package com.miui.handwriting.common.data.bean;

import java.io.Serializable;

/**
 * The box of a recognised character or line (PartieWords, PartiBean.line_box).
 */
public class BoundingBox implements Serializable {
    private float x;
    private float y;
    private float width;
    private float height;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
