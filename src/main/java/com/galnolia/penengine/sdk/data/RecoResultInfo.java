/*
 * Holds one block id with its strokes as a ListCurve and its result text; the accessors store and
 * return references unchanged.
 */
package com.galnolia.penengine.sdk.data;

/**
 * 识别结果
 */
public class RecoResultInfo {
    public static native void initId();

    /**
     * Starts at 0, and the ListCurve and text stay null until set.
     */
    public int blockId;
    public ListCurve vecStroke;
    public SimpleTextData resultText;


    public int getBlockId() {
        return blockId;
    }

    public SimpleTextData getResultText() {
        return resultText;
    }

    public ListCurve getVecStroke() {
        return vecStroke;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setResultText(SimpleTextData resultText) {
        this.resultText = resultText;
    }

    public void setVecStroke(ListCurve vecStroke) {
        this.vecStroke = vecStroke;
    }
}
