/*
 * Holds the settings passed to IEditOperator.enableShapeEdit: an angle snap value and a nested
 * block of styling for inner angle markers. Both levels are plain mutable holders with public
 * fields, getters and setters, and no checks on the values.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class ShapeEditParam {
    /**
     * Created at field initialization, so the getter returns a ready object unless
     * setInnerAngleParam later stores another value, null included.
     */
    public ShapeInnerAngleParam innerAngleParam = new ShapeInnerAngleParam();
    /**
     * Starts at 10 until setAngleSnap replaces it.
     */
    public float angleSnap =10;

    public float getAngleSnap() {
        return angleSnap;
    }

    public ShapeInnerAngleParam getInnerAngleParam() {
        return innerAngleParam;
    }

    public void setAngleSnap(float angleSnap) {
        this.angleSnap = angleSnap;
    }

    public void setInnerAngleParam(ShapeInnerAngleParam param) {
        this.innerAngleParam = param;
    }



    /**
     * Holds the styling for the degree label and the arc drawn at an inner angle: font color,
     * alpha and size, and arc color, alpha, width, radius and line type.
     */
    public static class ShapeInnerAngleParam{
        /**
         * 0xFF000000 is opaque black as an Android ARGB int. The separate alpha fields default to
         * 100 and are kept apart from the alpha byte in the color.
         */
        public int degreeFontColor = 0xFF000000;
        public int degreeFontAlpha = 100;
        public float degreeFontSize = 16;
        public int arcLineColor = 0xFF000000;
        public int arcLineColorAlpha =100;
        /**
         * The arc width defaults to 8 and the arc radius to 16, the same number as the default
         * font size.
         */
        public float arcLineWidth =8;
        public float arcRadius=16;
        /**
         * Starts at 0 and, like the other fields, is stored as given by its setter.
         */
        public int arcLineType = 0;
        public int getArcLineColor() {
            return arcLineColor;
        }

        public int getArcLineColorAlpha() {
            return arcLineColorAlpha;
        }

        public int getArcLineType() {
            return arcLineType;
        }

        public float getArcLineWidth() {
            return arcLineWidth;
        }

        public float getArcRadius() {
            return arcRadius;
        }

        public int getDegreeFontAlpha() {
            return degreeFontAlpha;
        }

        public int getDegreeFontColor() {
            return degreeFontColor;
        }

        public float getDegreeFontSize() {
            return degreeFontSize;
        }

        public void setArcLineColor(int arcLineColor) {
            this.arcLineColor = arcLineColor;
        }

        public void setArcLineColorAlpha(int arcLineColorAlpha) {
            this.arcLineColorAlpha = arcLineColorAlpha;
        }

        public void setArcLineType(int arcLineType) {
            this.arcLineType = arcLineType;
        }

        public void setArcLineWidth(float arcLineWidth) {
            this.arcLineWidth = arcLineWidth;
        }

        public void setArcRadius(float arcRadius) {
            this.arcRadius = arcRadius;
        }

        public void setDegreeFontAlpha(int degreeFontAlpha) {
            this.degreeFontAlpha = degreeFontAlpha;
        }

        public void setDegreeFontColor(int degreeFontColor) {
            this.degreeFontColor = degreeFontColor;
        }

        public void setDegreeFontSize(float degreeFontSize) {
            this.degreeFontSize = degreeFontSize;
        }
    }



}
