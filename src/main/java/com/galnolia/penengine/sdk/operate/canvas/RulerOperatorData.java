/*
 * Holds a ruler's placement: a type code, x and y offsets, a rotation angle and two reference
 * points. These are public fields with getters, setters and a toString. initId is native.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.PointF;

/**
 * ruler控制组件
 */
public class RulerOperatorData {

    public native static void initId();

    public int type = 0;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float rotateAngle = 0.0f;
    /**
     * Unlike the numeric fields, both points stay null until a setter runs, and toString prints
     * "null" for them until then. The setters keep the caller's PointF rather than copying it.
     */
    public PointF centerPoint;
    public PointF angleCenterPoint;

    /**
     * Repeats the values of the field initializers, so a new instance reads type 0 with zero
     * offsets and angle.
     */
    public RulerOperatorData(){
        super();
        type = 0;
        offsetX = 0.0f;
        offsetY = 0.0f;
        rotateAngle = 0.0f;
    }

    public PointF getAngleCenterPoint() {
        return angleCenterPoint;
    }

    public PointF getCenterPoint() {
        return centerPoint;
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

    public int getType() {
        return type;
    }

    public void setAngleCenterPoint(PointF angleCenterPoint) {
        this.angleCenterPoint = angleCenterPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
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

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RulerOperatorData{" +
                "type=" + type +
                ", offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", rotateAngle=" + rotateAngle +
                ", centerPoint=" + centerPoint +
                ", angleCenterPoint=" + angleCenterPoint +
                '}';
    }
}
