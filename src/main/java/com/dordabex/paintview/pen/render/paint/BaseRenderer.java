/*
 * Common base for renderers that paint stroke points: it holds a target canvas and a filled paint.
 */
package com.dordabex.paintview.pen.render.paint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dordabex.paintview.pen.render.PenRenderer;

public abstract class BaseRenderer implements PenRenderer {
    protected Paint paint;
    protected Canvas canvas;

    public BaseRenderer(Canvas canvas, Paint paint) {
        this.canvas = canvas;
        // reset() first clears any shader, colour filter, xfermode or alpha left on a Paint shared
        // with earlier renderers, such as PathRenderer's static one.
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        this.paint = paint;
    }

    public void release() {
        paint = null;
    }
}
