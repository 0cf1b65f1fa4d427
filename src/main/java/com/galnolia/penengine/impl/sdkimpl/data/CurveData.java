/*
 * Holds one public RectF, created in the constructor so that rect starts non-null.
 */
package com.galnolia.penengine.impl.sdkimpl.data;

import android.graphics.RectF;

public class CurveData {
    public RectF rect;
    public CurveData () {
        this.rect = new RectF();
        new RectF();
    }
}
