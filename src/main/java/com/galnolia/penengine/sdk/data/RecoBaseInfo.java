/*
 * Holds one recognised block: the data ids in it, its rectangle, its recognised text, its curves
 * and a block id, with a native initId hook.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

public class RecoBaseInfo {
    public static native void initId();

    /**
     * 块对应的 dataId
     */
    public int[] vecDataId;
    /**
     * 文本块的矩形框
     */
    public RectF blockRect;
    /**
     * 块对应的识别结果
     */
    public SimpleTextData recoText;
    /**
     * 对应笔画数据
     */
    public ListCurve listCurve;
    /**
     * 此次识别的id
     */
    public int blockId;

    /**
     * Every getter returns the stored reference and every setter keeps the given one, so arrays
     * and rectangles are shared with the caller.
     */
    public int getBlockId() {
        return blockId;
    }

    public RectF getBlockRect() {
        return blockRect;
    }

    public ListCurve getListCurve() {
        return listCurve;
    }

    public SimpleTextData getRecoText() {
        return recoText;
    }

    public int[] getVecDataId() {
        return vecDataId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setBlockRect(RectF blockRect) {
        this.blockRect = blockRect;
    }

    public void setListCurve(ListCurve listCurve) {
        this.listCurve = listCurve;
    }

    public void setRecoText(SimpleTextData recoText) {
        this.recoText = recoText;
    }

    public void setVecDataId(int[] vecDataId) {
        this.vecDataId = vecDataId;
    }
}
