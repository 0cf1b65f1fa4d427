/*
 * Exposes a SerPoint's coordinates, pressure and time by reading its fields on each call, so later
 * changes to the point show through.
 */
package com.telsario.penEngine.impl_android.ent;

import com.dordabex.paintview.view.SerPoint;
import com.telsario.penEngine.sdk.ent.EntInkPoint;

/**
 * 笔迹中的一个点, 取自引擎的{@link SerPoint}.
 */
public class EntInkPointImpl implements EntInkPoint {
    private final SerPoint point;

    public EntInkPointImpl(SerPoint point) {
        this.point = point;
    }

    @Override
    public float getX() {
        return point.x;
    }

    @Override
    public float getY() {
        return point.y;
    }

    @Override
    public float getPressure() {
        return point.pressure;
    }

    @Override
    public long getTime() {
        return point.time;
    }
}
