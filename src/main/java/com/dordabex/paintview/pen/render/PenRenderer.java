package com.dordabex.paintview.pen.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dordabex.paintview.view.SerPoint;

import java.util.List;

/**
 * Draws a stroke's points onto an Android canvas in the pen's style.
 */
public interface PenRenderer {
    void setColor(int color, Canvas canvas);

    void drawPoints(RectF bounds, List<SerPoint> pts);
}
