/*
 * Save and load callbacks for extra per-page data, exchanged as a buffer bean and byte arrays.
 */
package xc.engine.data;

import java.util.List;

public interface OnExtraDataListener {
    CsBufferBean onSaveExtraData(int pageIndex);

    void onLoadListener(int pageIndex, short[] eerbArray, int SubCurveArraysCount, List<byte[]> byList);
}
