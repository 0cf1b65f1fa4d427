package com.dordabex.paintview.core;

/**
 * 带箭头图形的识别结果，箭头的底宽和高度随笔宽设置。
 */
public abstract class RecognizeShapeWithArrowData extends RecognizeShapeData {
    protected int arrowBottom;

    protected int arrowHeight;

    public void setArrowBottom(int arrowBottom) {
        this.arrowBottom = arrowBottom;
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
    }
}
