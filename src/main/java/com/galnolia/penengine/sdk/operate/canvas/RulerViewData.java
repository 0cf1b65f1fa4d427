/*
 * Holds a ruler's drawing parameters: four int colors, x and y offsets, a rotation angle, spacing
 * and width for boildline and mark lines, three mark-line lengths (max, mid, min) and a center
 * point. The values are exposed as public fields with plain getters and setters, and toString
 * prints every field. initId is native.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.PointF;

/**
 * ruler显示组件
 */
public class RulerViewData {
    public native static void initId();

    /**
     * All four colors start at 0. No setter checks or converts its color argument.
     */
    public int backgroundColor = 0;
    public int showAngleColor = 0;
    public int boildlineColor = 0;
    public int markLineColor = 0;
    /**
     * The offsets and rotation angle are stored as given, in whatever units the caller uses. The
     * setters apply no range or normalization.
     */
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float rotateAngle = 0.0f;
    public float boildLineSpacing = 0.0f;
    public float boildlineWidth = 0.0f;
    public float markLineSpacing = 0.0f;
    public float markLineWidth = 0.0f;
    /**
     * Nothing here keeps max, mid and min in order. For example, setting max to 5 and min to 9 is
     * stored as is.
     */
    public float markLineLenMax = 0.0f;
    public float markLineLenMid = 0.0f;
    public float markLineLenMin = 0.0f;
    /**
     * Stays null until setCenterPoint runs, because neither the initializer nor the constructor
     * assigns it.
     */
    public PointF centerPoint;

    /**
     * Re-zeroes every numeric field the initializers already zeroed. The int literal 0 is widened
     * to 0.0f for the float fields. centerPoint is left null.
     */
    public RulerViewData(){
        super();
        backgroundColor = 0;
        showAngleColor = 0;
        boildlineColor = 0;
        markLineColor = 0;
        offsetX = 0.0f;
        offsetY = 0.0f;
        rotateAngle = 0.0f;
        boildLineSpacing = 0;
        boildlineWidth = 0;
        markLineSpacing = 0;
        markLineWidth = 0;
        markLineLenMax = 0;
        markLineLenMid = 0;
        markLineLenMin = 0;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBoildLineSpacing() {
        return boildLineSpacing;
    }

    public int getBoildlineColor() {
        return boildlineColor;
    }

    public float getBoildlineWidth() {
        return boildlineWidth;
    }

    /**
     * Returns the stored reference, which may be null. A caller that edits it changes this object.
     */
    public PointF getCenterPoint() {
        return centerPoint;
    }

    public int getMarkLineColor() {
        return markLineColor;
    }

    public float getMarkLineLenMax() {
        return markLineLenMax;
    }

    public float getMarkLineLenMid() {
        return markLineLenMid;
    }

    public float getMarkLineLenMin() {
        return markLineLenMin;
    }

    public float getMarkLineSpacing() {
        return markLineSpacing;
    }

    public float getMarkLineWidth() {
        return markLineWidth;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public int getShowAngleColor() {
        return showAngleColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBoildLineSpacing(float boildLineSpacing) {
        this.boildLineSpacing = boildLineSpacing;
    }

    public void setBoildlineColor(int boildlineColor) {
        this.boildlineColor = boildlineColor;
    }

    public void setBoildlineWidth(float boildlineWidth) {
        this.boildlineWidth = boildlineWidth;
    }

    /**
     * Keeps the caller's PointF itself, not a copy.
     */
    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
    }

    public void setMarkLineColor(int markLineColor) {
        this.markLineColor = markLineColor;
    }

    public void setMarkLineLenMax(float markLineLenMax) {
        this.markLineLenMax = markLineLenMax;
    }

    public void setMarkLineLenMid(float markLineLenMid) {
        this.markLineLenMid = markLineLenMid;
    }

    public void setMarkLineLenMin(float markLineLenMin) {
        this.markLineLenMin = markLineLenMin;
    }

    public void setMarkLineSpacing(float markLineSpacing) {
        this.markLineSpacing = markLineSpacing;
    }

    public void setMarkLineWidth(float markLineWidth) {
        this.markLineWidth = markLineWidth;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setShowAngleColor(int showAngleColor) {
        this.showAngleColor = showAngleColor;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order. centerPoint prints as "null" when unset and
        // otherwise uses PointF.toString.
        return "RulerViewData{" +
                "backgroundColor=" + backgroundColor +
                ", showAngleColor=" + showAngleColor +
                ", boildlineColor=" + boildlineColor +
                ", markLineColor=" + markLineColor +
                ", offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", rotateAngle=" + rotateAngle +
                ", boildLineSpacing=" + boildLineSpacing +
                ", boildlineWidth=" + boildlineWidth +
                ", markLineSpacing=" + markLineSpacing +
                ", markLineWidth=" + markLineWidth +
                ", markLineLenMax=" + markLineLenMax +
                ", markLineLenMid=" + markLineLenMid +
                ", markLineLenMin=" + markLineLenMin +
                ", centerPoint=" + centerPoint +
                '}';
    }
}
