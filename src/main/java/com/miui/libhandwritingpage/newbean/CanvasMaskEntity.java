/*
 * A plain mutable holder that pairs a content bitmap and a mask bitmap with the values needed to
 * place them: angle, offsets, expanded width and height, background colour and toolbar height. It
 * has no logic of its own; each field has one getter and one setter, and the full constructor
 * fills every field except the toolbar height.
 */
package com.miui.libhandwritingpage.newbean;

import android.graphics.Bitmap;

/**
 * Mutable holder pairing a content bitmap and a mask bitmap with their placement: angle, offsets,
 * expanded size, background color and toolbar height.
 */
public class CanvasMaskEntity {

    private float mAngle;

    private int mBgColor;

    /**
     * Nothing in this class copies or recycles this bitmap or the mask; they are kept and returned
     * as the same references.
     */
    private Bitmap mContentBitmap;

    private int mExpandHeight;

    private int mExpandWidth;

    private Bitmap mMaskBitmap;

    private float mOffsetX;

    private float mOffsetY;

    private int mToolBarHeight;

    /**
     * Leaves every field at 0 or null until the setters run.
     */
    public CanvasMaskEntity() {
    }

    public float getAngle() {
        return this.mAngle;
    }

    public int getBgColor() {
        return this.mBgColor;
    }

    public Bitmap getContentBitmap() {
        return this.mContentBitmap;
    }

    public int getExpandHeight() {
        return this.mExpandHeight;
    }

    public int getExpandWidth() {
        return this.mExpandWidth;
    }

    public Bitmap getMaskBitmap() {
        return this.mMaskBitmap;
    }

    public float getOffsetX() {
        return this.mOffsetX;
    }

    public float getOffsetY() {
        return this.mOffsetY;
    }

    public int getToolBarHeight() {
        return this.mToolBarHeight;
    }

    public void setAngle(float angle) {
        this.mAngle = angle;
    }

    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
    }

    /**
     * Replaces the reference only; the bitmap held before is neither recycled nor copied here.
     */
    public void setContentBitmap(Bitmap contentBitmap) {
        this.mContentBitmap = contentBitmap;
    }

    public void setExpandHeight(int expandHeight) {
        this.mExpandHeight = expandHeight;
    }

    public void setExpandWidth(int expandWidth) {
        this.mExpandWidth = expandWidth;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.mMaskBitmap = maskBitmap;
    }

    public void setOffsetX(float offsetX) {
        this.mOffsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.mOffsetY = offsetY;
    }

    /**
     * The only way to set the toolbar height, since neither constructor takes it.
     */
    public void setToolBarHeight(int toolBarHeight) {
        this.mToolBarHeight = toolBarHeight;
    }

    /**
     * Bitmaps are kept as the given references. mToolBarHeight is not a parameter and stays 0
     * until setToolBarHeight is called.
     */
    public CanvasMaskEntity(Bitmap contentBitmap, Bitmap maskBitmap, float angle, int bgColor, float offsetX,
            float offsetY, int expandWidth, int expandHeight) {
        this.mContentBitmap = contentBitmap;
        this.mMaskBitmap = maskBitmap;
        this.mAngle = angle;
        this.mBgColor = bgColor;
        this.mOffsetX = offsetX;
        this.mOffsetY = offsetY;
        this.mExpandWidth = expandWidth;
        this.mExpandHeight = expandHeight;
    }
}
