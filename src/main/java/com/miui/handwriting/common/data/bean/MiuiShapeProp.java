/*
 * Keeps a shape's type together with its stroke and fill properties. Each colour setter also
 * rewrites the matching alpha from that colour's alpha byte, so the order of calls matters. A
 * later setFillColor or setStrokeColor overwrites any alpha set before it.
 */
package com.miui.handwriting.common.data.bean;

import android.graphics.Color;

public class MiuiShapeProp {

    public int shapeType;
    protected int fillColor;
    protected int fillAlpha;

    protected int strokeColor;
    protected float strokeSize;
    protected int strokeAlpha;
    protected int strokeType;
    protected int fillColorWheel = Color.BLACK;//形状颜色调色环选中的值

    /**
     * Stroke arguments come before fill arguments here, the reverse of field order. fillAlpha is
     * stored as given rather than taken from fillColor, and fillColorWheel stays at its default.
     */
    public MiuiShapeProp(int shapeType, int strokeColor, float strokeSize, int strokeAlpha, int fillColor, int fillAlpha, int strokeType) {
        this.shapeType = shapeType;
        this.fillColor = fillColor;
        this.fillAlpha = fillAlpha;

        this.strokeColor = strokeColor;
        this.strokeSize = strokeSize;
        this.strokeAlpha = strokeAlpha;
        this.strokeType = strokeType;

    }

    /**
     * The int field is widened on return, so a stored 128 comes back as 128.0f.
     */
    public float getFillAlpha() {
        return fillAlpha;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillColorWheel() {
        return fillColorWheel;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeSize() {
        return strokeSize;
    }

    public int getStrokeType() {
        return strokeType;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    /**
     * The alpha is pulled from the top byte: 0x80FF0000 gives a fillAlpha of 128. Call
     * setFillAlpha after this to keep a different alpha.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        this.fillAlpha = Color.alpha(fillColor);
    }

    public void setFillColorWheel(int fillColorWheel) {
        this.fillColorWheel = fillColorWheel;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    /**
     * This works like setFillColor: 0x40000000 sets strokeAlpha to 64, replacing any earlier
     * value.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        this.strokeAlpha = Color.alpha(strokeColor);
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
    }

    public void setStrokeType(int strokeType) {
        this.strokeType = strokeType;
    }

}
