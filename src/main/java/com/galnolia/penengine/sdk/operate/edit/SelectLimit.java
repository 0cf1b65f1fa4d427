/*
 * Sets the limits for a selection: a minimum and maximum area width and height, plus an optional
 * list of pen size ranges for each pen type. The three constructors set different subsets of
 * these, and the fields left unset keep their declared defaults. Values are stored as given, and
 * setters can change any field later.
 */
package com.galnolia.penengine.sdk.operate.edit;

import java.util.List;

public class SelectLimit {
    /**
     * With the no-argument constructor, both width and height range from 100 to 500.
     */
    public int maxAreaWidth = 500;
    public int maxAreaHeight = 500;
    public int minAreaWidth = 100;
    public int minAreaHeight = 100;
    /**
     * Stays null until setPenTypeParamList is called, and the getter returns it as stored,
     * including null.
     */
    public List<PenTypeParam> penTypeParamList;

    public SelectLimit(){
    }

    /**
     * Sets only the maxima and leaves both minimums at 100. For example, new SelectLimit(800, 600)
     * allows widths from 100 to 800 and heights from 100 to 600.
     */
    public SelectLimit(int maxWidth, int maxHeight){
        this.maxAreaWidth = maxWidth;
        this.maxAreaHeight = maxHeight;
    }

    /**
     * Arguments come as minWidth, maxWidth, minHeight, maxHeight, width pair first. For example,
     * new SelectLimit(50, 800, 40, 600) allows widths from 50 to 800 and heights from 40 to 600.
     */
    public SelectLimit(int minWidth, int maxAreaWidth,int minHeight, int maxAreaHeight){
        this.maxAreaWidth = maxAreaWidth;
        this.maxAreaHeight = maxAreaHeight;
        this.minAreaWidth = minWidth;
        this.minAreaHeight = minHeight;
    }

    public List<PenTypeParam> getPenTypeParamList() {
        return penTypeParamList;
    }

    /**
     * Holds one pen type code with its minimum and maximum pen size.
     */
    public static class PenTypeParam {
        public int penType;
        public float minPenSize;
        public float maxPenSize;

        /**
         * Arguments come as penType, minPenSize, maxPenSize, but the body assigns the maximum
         * before the minimum.
         */
        public PenTypeParam(int penType,float minPenSize,float maxPenSize){
            this.penType = penType;
            this.maxPenSize = maxPenSize;
            this.minPenSize = minPenSize;
        }

        public float getMaxPenSize() {
            return maxPenSize;
        }

        public float getMinPenSize(){
            return minPenSize;
        }

        public int getPenType() {
            return penType;
        }

        public void setMaxPenSize(float maxPenSize) {
            this.maxPenSize = maxPenSize;
        }

        public void setMinPenSize(float minPenSize){
            this.minPenSize = minPenSize;
        }

        public void setPenType(int penType) {
            this.penType = penType;
        }
    }

    public int getMaxAreaHeight() {
        return maxAreaHeight;
    }

    public int getMaxAreaWidth() {
        return maxAreaWidth;
    }

    public int getMinAreaHeight() {
        return minAreaHeight;
    }

    public int getMinAreaWidth(){
        return minAreaWidth;
    }

    public static native void initId();
    public void setMaxAreaHeight(int areaHeight) {
        this.maxAreaHeight = areaHeight;
    }

    public void setMaxAreaWidth(int areaWidth) {
        this.maxAreaWidth = areaWidth;
    }

    public void setMinAreaHeight(int minHeight) {
        this.minAreaHeight = minHeight;
    }

    public void setMinAreaWidth(int minWidth){
        this.minAreaWidth = minWidth;
    }

    public void setPenTypeParamList(List<PenTypeParam> penTypeParamList) {
        this.penTypeParamList = penTypeParamList;
    }
}
