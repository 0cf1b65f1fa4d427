/*
 * Gives a handle on a selection. It reports its box as a SelectRectF that carries an angle,
 * applies moves, scaling and rotation about a focus point, and deletes, copies or replaces the
 * selected data.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galnolia.penengine.sdk.data.IData;
import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

import java.util.List;

public interface ISelectObject {

    /**
     * Returns nothing, so the caller supplies both the Bitmap and the Rect.
     */
    void getSelectBitmap(Bitmap bitmap, Rect src);

    SelectRectF getSelectRect();

    void doMove(float x, float y);

    void doScale(float focusX, float focusY, float scaleRatio);

    void doRotate(float focusX, float focusY, float angle);

    /**
     * Takes angle and scale in one call, where the other route is separate doRotate and doScale
     * calls.
     */
    void doRotateAndScale(float focusX, float focusY, float angle, float scale);

    void doDelete();

    void doCopy();

    void setSelectCurveStyle(int param, PenProp penProp);

    // 开始使用
    void startAction();

    // 结束使用
    void stopAction();

    //结束选择
    void finishSelect();

    void cancelAction();

    boolean hasOutLinePath();

    void replaceData(ListData data, List<? extends IData> oldList);
}
