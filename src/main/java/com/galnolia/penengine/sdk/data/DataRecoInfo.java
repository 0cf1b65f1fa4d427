/*
 * Plain holder for the ids, curves, text and bounding box of one recognised block, with a native
 * initId hook. Every getter returns the stored reference and every setter stores the one given,
 * without copying.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

public class DataRecoInfo {
    /**
     * 所有参与识别的数据ID
     */
    public int[] vecRecoIds;
    /**
     * 识别曲线数据
     */
    public ListCurve listCurve;
    /**
     * 识别成功的文本数据
     */
    public SimpleTextData simpleTextData;
    /**
     * 识别文本块的大小
     */
    public RectF boxRect;
    /**
     * No default is set, so blockid is 0 until setBlockid is called.
     */
    public int blockid;

    public static native void initId();

    public int getBlockid() {
        return blockid;
    }

    public RectF getBoxRect() {
        return boxRect;
    }

    public ListCurve getListCurve() {
        return listCurve;
    }

    public SimpleTextData getSimpleTextData() {
        return simpleTextData;
    }

    public int[] getVecRecoIds() {
        return vecRecoIds;
    }

    public void setBlockid(int blockid) {
        this.blockid = blockid;
    }

    public void setBoxRect(RectF boxRect) {
        this.boxRect = boxRect;
    }

    public void setListCurve(ListCurve listCurve) {
        this.listCurve = listCurve;
    }

    public void setSimpleTextData(SimpleTextData simpleTextData) {
        this.simpleTextData = simpleTextData;
    }

    public void setVecRecoIds(int[] vecRecoIds) {
        this.vecRecoIds = vecRecoIds;
    }
}
