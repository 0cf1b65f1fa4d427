/*
 * Each stroke starts with init, which stores the path. Subclasses then build a draw buffer from
 * touch points with prepareDrawBuffer and render it with drawStroke. The base class supplies
 * shared per-point maths: calDrawPointParams combines a size from calFinalPenSize with an alpha
 * from getCalAlpha. Pen alpha is kept apart from this and changes only through setPenAlpha.
 */
package com.dordabex.GDII;

import android.graphics.RectF;

import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;

/**
 * A pen of one backend: holds the pen's type, colour, sizes and alpha, turns touch points into
 * draw parameters and draws strokes onto an IInkCanvas.
 */
public abstract class IInkPenDrawTool {
    /** Size, angle and alpha (0..1) of one stamped point. */
    public static class DrawParam {
        public float x;
        public float y;
        public float size;
        public int angle;
        public float alpha = 1.0f;
    }

    protected int internalPenType;
    protected int uniformPenColor;
    protected float uniformPenBaseSize;
    protected float uniformFinalPenSizeDiff;
    protected float uniformDrawRatio;
    protected boolean uniformIs4Redraw;
    /**
     * Stays 0 until setMinimumPensize is called, so by default there is no size floor.
     */
    protected float uniformMinPenSize;
    protected SerPath currentSerPath;
    /**
     * Starts at 255 and is kept separate from the 0..1 alpha that getCalAlpha computes for each
     * point.
     */
    private int penAlpha = 255;

    protected IInkPenDrawTool(int internalPenType, int uniformPenColor, float uniformPenBaseSize,
            float uniformFinalPenSizeDiff, float uniformDrawRatio, boolean uniformIs4Redraw) {
        this.internalPenType = internalPenType;
        this.uniformPenColor = uniformPenColor;
        this.uniformPenBaseSize = uniformPenBaseSize;
        this.uniformFinalPenSizeDiff = uniformFinalPenSizeDiff;
        this.uniformDrawRatio = uniformDrawRatio;
        this.uniformIs4Redraw = uniformIs4Redraw;
    }

    /**
     * Starts a new stroke: the path whose points the tool draws next.
     */
    public void init(SerPath path) {
        this.currentSerPath = path;
    }

    public abstract IInkPenDrawBuffer prepareDrawBuffer(SerPoint location, ArrayList<SerPoint> locations);

    public abstract void drawStroke(IInkCanvas canvas, SerPath pathToDraw, ArrayList<SerPoint> locations,
            IInkPenDrawBuffer penDrawBuffer, RectF dirty, float offsetY, boolean usePredictedPoint);

    public float calFinalPenSize(float pressure, float tilt) {
        // Pressure and tilt are ignored here: the size is (base + diff) × ratio, floored at the
        // minimum. For example, base 10, diff 2 and ratio 1.5 give 18, and a minimum of 20 raises
        // it to 20.
        return Math.max(uniformMinPenSize, (uniformPenBaseSize + uniformFinalPenSizeDiff) * uniformDrawRatio);
    }

    public RectF calFinalTextureSize(float pressure, float drawRatio) {
        // drawRatio is unused; the texture is a square whose side equals calFinalPenSize.
        float size = calFinalPenSize(pressure, 0);
        return new RectF(0, 0, size, size);
    }

    public DrawParam calDrawPointParams(float x, float y, float pressure, float tilt) {
        // angle is left at 0 by this base version.
        DrawParam r = new DrawParam();
        r.x = x;
        r.y = y;
        r.size = calFinalPenSize(pressure, tilt);
        r.alpha = getCalAlpha(pressure);
        return r;
    }

    public DrawParam calDrawPointParams(float x, float y, float pressure) {
        return calDrawPointParams(x, y, pressure, 0);
    }

    /**
     * Marker (4) and pencil (3) fade with light pressure: pressure squared times twice the default,
     * kept between the default and twice it. Other pens are opaque.
     */
    protected float getCalAlpha(float pressure) {
        float alphaDefault;
        if (internalPenType == 4) {
            alphaDefault = 0.2360784f;
        } else if (internalPenType == 3) {
            alphaDefault = 0.433725f;
        } else {
            return 1.0f;
        }
        float alphaMax = alphaDefault * 2.0f;
        // For the pencil, pressure 0.5 gives 0.25 × 0.86745 ≈ 0.217, which is raised to the
        // default 0.4337, while pressure 1 gives 0.8675, the cap. Alpha rises above the default
        // only once pressure squared exceeds 0.5, which is about pressure 0.71.
        float alpha = pressure * pressure * alphaMax;
        return Math.min(Math.max(alpha, alphaDefault), alphaMax);
    }

    public int getFilterBitmapWidth() {
        // Truncates base + diff without applying the draw ratio, so 10.7 becomes 10.
        return (int) (uniformPenBaseSize + uniformFinalPenSizeDiff);
    }

    public int getFilterBitmapHeight() {
        return (int) (uniformPenBaseSize + uniformFinalPenSizeDiff);
    }

    public void setMinimumPensize(float minPenSize) {
        this.uniformMinPenSize = minPenSize;
    }

    public void setPenAlpha(int alpha) {
        // A value of -1 leaves the current alpha unchanged.
        if (alpha != -1) {
            this.penAlpha = alpha;
        }
    }

    public int getPenAlpha() {
        return penAlpha;
    }
}
