/*
 * Holds two group ids, an array of RecoBaseInfo, an array of RecoResultInfo, an int array of block
 * ids, a ListCurve of strokes, a result text and a box rectangle, each with a plain getter and
 * setter.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

public class RecoDatasInfo {
    /**
     * calcGroupId and groupId are two separate ints with no link enforced here; both start at 0.
     */
    public int calcGroupId;
    public int groupId;
    /**
     * Array fields stay null until set. Getters hand back the array itself, so callers must check
     * for null and should not expect a copy.
     */
    public RecoBaseInfo[] vecInfo;

    public RecoResultInfo[] recoResultInfo;
    public int[] vecBeautyBlockId;
    public ListCurve vecStroke;
    public SimpleTextData resultText;
    public RectF boxRect;

    public static native void initId();

    public RectF getBoxRect() {
        return boxRect;
    }

    public int getCalcGroupId() {
        return calcGroupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public RecoResultInfo[] getRecoResultInfo() {
        return recoResultInfo;
    }

    public SimpleTextData getResultText() {
        return resultText;
    }

    public int[] getVecBeautyBlockId() {
        return vecBeautyBlockId;
    }

    public RecoBaseInfo[] getVecInfo() {
        return vecInfo;
    }

    public ListCurve getVecStroke() {
        return vecStroke;
    }

    public void setBoxRect(RectF boxRect) {
        this.boxRect = boxRect;
    }

    public void setCalcGroupId(int calcGroupId) {
        this.calcGroupId = calcGroupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setRecoResultInfo(RecoResultInfo[] recoResultInfo) {
        this.recoResultInfo = recoResultInfo;
    }

    public void setResultText(SimpleTextData resultText) {
        this.resultText = resultText;
    }

    public void setVecBeautyBlockId(int[] vecBeautyBlockId) {
        this.vecBeautyBlockId = vecBeautyBlockId;
    }

    public void setVecInfo(RecoBaseInfo[] vecInfo) {
        this.vecInfo = vecInfo;
    }

    public void setVecStroke(ListCurve vecStroke) {
        this.vecStroke = vecStroke;
    }
}
