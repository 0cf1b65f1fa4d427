/*
 * Describes a stroke shown in a selection preview: an id, a rectangle and a nested CurveData with
 * an angle, pen properties, save points and a shape id. Each SavePoint is one sample of position,
 * pressure, tilt, orientation, speed, size factor and time. All members are plain fields with
 * matching accessors that store and return references as given, with no copying or checks.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.edit.ShapeId;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * 预览选择工具生成的笔画信息
 */
public class PreViewCurveData {
    /**
     * Inside this file, CurveData names the nested class below, not any other class of that name.
     */
    public CurveData curveData;
    public int id;
    public RectF rect;

    public static native void initId();

    /**
     * Returns null until setCurveData is called, since no default instance is made.
     */
    public CurveData getCurveData() {
        return curveData;
    }

    public int getId() {
        return id;
    }

    public RectF getRect() {
        return rect;
    }

    public void setCurveData(CurveData curveData) {
        this.curveData = curveData;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores the given RectF, so the caller and this object share one instance.
     */
    public void setRect(RectF rect) {
        this.rect = rect;
    }

    /**
     * Fields default to zero or null except shapeId; savePoints stays null until set, so readers
     * must check it before iterating.
     */
    public static class CurveData {
        /**
         * 角度
         */
        public float angle;
        /**
         * 画笔性质 {@link PenProp}
         */
        public PenProp penProp;
        /**
         * {@link SavePoint}
         */
        public SavePoint[] savePoints;
        /**
         * 参考{@link ShapeId}
         */
        public int shapeId = ShapeId.NONE.getValue();

        public float getAngle() {
            return angle;
        }

        public PenProp getPenProp() {
            return penProp;
        }

        public SavePoint[] getSavePoints() {
            return savePoints;
        }

        public int getShapeId() {
            return shapeId;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setPenProp(PenProp penProp) {
            this.penProp = penProp;
        }

        /**
         * Keeps the given array itself, so later changes to it show through getSavePoints.
         */
        public void setSavePoints(SavePoint[] savePoints) {
            this.savePoints = savePoints;
        }

        public void setShapeId(int shapeId) {
            this.shapeId = shapeId;
        }
    }

    /**
     * One sample; every field starts at 0 and nothing checks its range.
     */
    public static class SavePoint {
        public float orientation;
        /**
         * 压力值
         */
        public float p;
        /**
         * 笔尖的缩放因子
         */
        public float sizeFactor;
        /**
         * 速度
         */
        public float speed;
        /**
         * 角度
         */
        public float tilt;
        /**
         * 时间
         */
        public long time;
        /**
         * x值
         */
        public float x;
        /**
         * y值
         */
        public float y;

        public float getOrientation() {
            return orientation;
        }

        public float getP() {
            return p;
        }

        public float getSizeFactor() {
            return sizeFactor;
        }

        public float getSpeed() {
            return speed;
        }

        public float getTilt() {
            return tilt;
        }

        public long getTime() {
            return time;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setOrientation(float orientation) {
            this.orientation = orientation;
        }

        public void setP(float p) {
            this.p = p;
        }

        public void setSizeFactor(float sizeFactor) {
            this.sizeFactor = sizeFactor;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setTilt(float tilt) {
            this.tilt = tilt;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
