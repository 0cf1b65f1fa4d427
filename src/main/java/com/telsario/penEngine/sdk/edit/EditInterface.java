/*
 * Declares the edit module: it selects a given object, or selects by a path of points or at one
 * point, each with an int type. It also pastes copied bytes at a point with an isLeftTop flag,
 * measures paste size, sets per-key scale limits and takes a listener.
 */
package com.telsario.penEngine.sdk.edit;

import android.graphics.PointF;

import com.telsario.penEngine.sdk.draw.DataObject;

import java.util.List;
import java.util.Map;

/**
 * 编辑模块: 选择、粘贴.
 */
public interface EditInterface {
    void create();

    void destroy();

    void doObjectSelected(DataObject dataObject);

    void doPaste(byte[] copyBytes, PointF pointF, boolean isLeftTop);

    void doPathSelect(List<PointF> points, int type);

    void doPointSelect(float x, float y, int type);

    PointF getPasteContentSize(byte[] copyBytes);

    void setEditModelListener(EditModelListener listener);

    void setCurScaleLimit(boolean able, Map<Integer, Float[]> curScaleLimit);
}
