package com.dordabex.paintview.core;

import android.graphics.PointF;

/**
 * Key gesture (enter, tab): the point at which the key is typed.
 */
public class GestureKeyData extends GestureData {
    @Override
    public boolean parseParams(String[] vParams, float fImageHeight) {
        if (vParams.length - 1 < 2) {
            return false;
        }
        centerPosition = new PointF(scale(Float.parseFloat(vParams[1]), fImageHeight),
                scale(Float.parseFloat(vParams[2]), fImageHeight));
        return true;
    }
}
