/*
 * Holds eraser settings: mode, shape, radius for round erasers and a width and height for square
 * or rectangular ones. Both the full constructor and the copy constructor take their own copy of
 * the size point.
 */
package com.galnolia.penengine.sdk.operate.touch;

import android.graphics.PointF;

public class DeleteProp {

    public EraserMode eraserMode;
    public EraserType eraserType = EraserType.CIRCLE;

    public float eraserRadius;

    //正方形，矩形使用
    public PointF eraserSize;

    /**
     * Leaves eraserRadius at 0 and eraserSize null, with a line-mode circle eraser.
     */
    public DeleteProp(){
        eraserMode = EraserMode.LineMode;
    }

    /**
     * eraserSize must be non-null here because its x and y are read; they are copied into a new
     * point, so later edits to the caller's point do not reach this object.
     */
    public DeleteProp(EraserMode eraserMode, EraserType eraserType, float eraserRadius, PointF eraserSize) {
        this.eraserMode = eraserMode;
        this.eraserType = eraserType;
        this.eraserRadius = eraserRadius;
        this.eraserSize = new PointF(eraserSize.x, eraserSize.y);
    }

    public EraserMode getEraserMode() {
        return eraserMode;
    }

    public float getEraserRadius() {
        return eraserRadius;
    }

    public PointF getEraserSize() {
        return eraserSize;
    }

    public EraserType getEraserType() {
        return eraserType;
    }

    /**
     * Copies every field and gives this object its own size point; a null size stays null.
     */
    public DeleteProp(DeleteProp prop) {
        this.eraserMode = prop.eraserMode;
        this.eraserType = prop.eraserType;
        this.eraserRadius = prop.eraserRadius;
        if(prop.eraserSize != null){
            this.eraserSize = new PointF(prop.eraserSize.x, prop.eraserSize.y);
        }
    }

    public void setEraserMode(EraserMode eraserMode) {
        this.eraserMode = eraserMode;
    }

    public void setEraserRadius(float eraserRadius) {
        this.eraserRadius = eraserRadius;
    }

    /**
     * Keeps the caller's point itself, so changes to it afterwards show up here.
     */
    public void setEraserSize(PointF eraserSize) {
        this.eraserSize = eraserSize;
    }

    public void setEraserType(EraserType eraserType) {
        this.eraserType = eraserType;
    }

    @Override
    public String toString() {
        return "DeleteProp{" +
                "eraserMode=" + eraserMode +
                ", eraserType=" + eraserType +
                ", eraserRadius=" + eraserRadius +
                ", eraserSize=" + eraserSize +
                '}';
    }
}
