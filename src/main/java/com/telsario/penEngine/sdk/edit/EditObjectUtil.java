/*
 * Common handle on a selected object: bounds with and without rotation, the rotation angle, a
 * bitmap, offset, scale and rotate alongside startAction and stopAction, plus copy to bytes,
 * delete and release.
 */
package com.telsario.penEngine.sdk.edit;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 被选中的对象及其编辑操作.
 */
public interface EditObjectUtil {
    int getObjectType();

    RectF getRect();

    RectF getRectWithoutRotate();

    RectF getSerPathRect();

    float getRotate();

    Bitmap getSelectBitmap();

    void startAction(int action);

    void stopAction();

    void offset(float offsetX, float offsetY);

    void scale(float scaleX, float scaleY);

    void rotate(float degrees);

    byte[] copy();

    void delete();

    void release();
}
