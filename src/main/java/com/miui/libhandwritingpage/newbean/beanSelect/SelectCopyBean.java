/*
 * Holds a copied selection for a later paste: a list of rich-text spans, a buffer object, raw
 * paste bytes and two offsets. The span list is copied element by element on both set and get, so
 * neither the caller's list nor a returned list shares span objects with the stored one. The
 * buffer, bytes and offsets are kept by reference.
 */
package com.miui.libhandwritingpage.newbean.beanSelect;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import xc.richtext.data.SpannedData;

import xc.richtext.data.bean.IBufferBean;

public class SelectCopyBean {
    private List<SpannedData> mSpannedDataList;
    private IBufferBean mBuffer;
    private PointF mSpannedOffset = new PointF();
    private PointF mCurOffset = new PointF();
    private byte[] mPasteInfo;
    public SelectCopyBean(byte[] mPasteInfo, IBufferBean mBuffer) {
        this.mPasteInfo = mPasteInfo;
        this.mBuffer = mBuffer;
    }
    /**
     * Null input returns null; null entries are dropped, so the copy can be shorter than the
     * input.
     */
    private List<SpannedData> copySpannedDataList(List<SpannedData> list) {
        if (list == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(list.size());
        for (SpannedData spannedDataItem : list) {
            if (spannedDataItem != null) {
                arrayList.add(spannedDataItem.copy());
            }
        }
        return arrayList;
    }
    /**
     * Also nulls both offsets, so the offset getters return null after clear until
     * setSelectedOffset is called again.
     */
    public void clear() {
        this.mBuffer = null;
        this.mSpannedDataList = null;
        this.mPasteInfo = null;
        this.mSpannedOffset = null;
        this.mCurOffset = null;
    }
    public IBufferBean getBufferBean() {
        return this.mBuffer;
    }
    public PointF getCopyCurOffset() {
        return this.mCurOffset;
    }
    public PointF getCopySpannedOffset() {
        return this.mSpannedOffset;
    }
    public byte[] getCurPasteInfo() {
        return this.mPasteInfo;
    }
    public List<SpannedData> getSpannedDataList() {
        return copySpannedDataList(this.mSpannedDataList);
    }
    public void setSelectedOffset(PointF mSpannedOffset, PointF mCurOffset) {
        this.mSpannedOffset = mSpannedOffset;
        this.mCurOffset = mCurOffset;
    }
    public void setSpannedDataList(List<SpannedData> list) {
        this.mSpannedDataList = copySpannedDataList(list);
    }
}
