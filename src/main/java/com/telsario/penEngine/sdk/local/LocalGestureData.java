/*
 * Adapts a core gesture result to the SDK GestureData type. wrap is the only way to create one and
 * accepts null, in which case every getter falls back to an empty value.
 */
package com.telsario.penEngine.sdk.local;

import android.graphics.Path;
import android.graphics.PointF;

import com.telsario.penEngine.sdk.algorithm.GestureData;

/**
 * 本地手势数据.
 */
public class LocalGestureData extends GestureData {
    /**
     * 手势数据.
     */
    private com.dordabex.paintview.core.GestureData gestureData;

    /**
     * Instantiates a new Local gesture data.
     *
     * @param data the data
     */
    private LocalGestureData(com.dordabex.paintview.core.GestureData data) {
        this.gestureData = data;
    }

    /**
     * Wrap.
     *
     * @param data the data
     * @return the local gesture data
     */
    public static LocalGestureData wrap(com.dordabex.paintview.core.GestureData data) {
        return new LocalGestureData(data);
    }

    @Override
    public byte[] getData() {
        // No serialized form is produced; the array is always empty.
        return new byte[0];
    }

    @Override
    public Path getGesturePath() {
        return gestureData == null ? null : this.gestureData.getPathResult();
    }

    @Override
    public int getType() {
        // The core type number is passed through unmapped; with no wrapped data the type is
        // UNKNOWN.
        return gestureData == null ? UNKNOWN : this.gestureData.getGestureType();
    }

    @Override
    public PointF getPositivePoint() {
        return gestureData == null ? null : this.gestureData.getCenterPosition();
    }
}
