/*
 * FrameLayout that clips its content to rounded corners and draws an optional border, with shape
 * and stroke state kept in a RoundClipHelper. Construction reads a uniform radius, optional
 * per-corner radii, stroke width and color from attributes. Size changes refresh the clip
 * rectangles and the helper, and every setter refreshes the helper and invalidates outline and
 * drawing. With clipChildren enabled, drawing goes into an offscreen layer, the helper's clip is
 * applied with a Porter-Duff mode, and the stroke is drawn after the layer is restored.
 */
package com.miui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import attrs.Styleables;

import roundclip.RoundClipHelper;

public class RoundClipLayout extends FrameLayout {
    public static final PorterDuffXfermode srcOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    public static final PorterDuffXfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    public final Rect clipRect = new Rect();
    public final RectF clipRectF = new RectF();
    public final RoundClipHelper cornerClipper = new RoundClipHelper();

    public RoundClipLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ROUND_CLIP_LAYOUT);
        // Index 0 is the uniform radius, defaulting to 0; setCornerRadius also clears any
        // per-corner radii.
        setCornerRadius(a.getDimensionPixelSize(0, 0));
        // Per-corner radii replace the uniform radius only when at least one corner attribute is
        // present; absent corners become 0.
        if (a.hasValue(1)
                || a.hasValue(2)
                || a.hasValue(4)
                || a.hasValue(3)
        ) {
            // Each corner fills two entries, its x and y radius, taken from attributes 1, 2, 4, 3
            // in that order; a value of 8 at index 1 gives entries 0 and 1 the value 8.
            setCornerRadii(new float[]{
                    a.getDimensionPixelSize(1, 0),
                    a.getDimensionPixelSize(1, 0),
                    a.getDimensionPixelSize(2, 0),
                    a.getDimensionPixelSize(2, 0),
                    a.getDimensionPixelSize(4, 0),
                    a.getDimensionPixelSize(4, 0),
                    a.getDimensionPixelSize(3, 0),
                    a.getDimensionPixelSize(3, 0)
            });
        }
        setStrokeWidth(a.getDimensionPixelSize(6, 0));
        setStrokeColor(a.getColor(5, 0));
        a.recycle();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (getClipChildren()) {
            // The layer covers clipRectF, so the clip pass only affects pixels this layout drew
            // into it.
            int l = canvas.saveLayer(clipRectF, null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            cornerClipper.applyClip(canvas, dstOutXfermode);
            canvas.restoreToCount(l);
            // Drawing the stroke after the restore keeps the clip pass from removing it.
            cornerClipper.drawStroke(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (getClipChildren()) {
            int l = canvas.saveLayer(clipRectF, null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            // draw applies the same helper clip as dispatchDraw but with SRC_OUT instead of
            // DST_OUT.
            cornerClipper.applyClip(canvas, srcOutXfermode);
            canvas.restoreToCount(l);
            cornerClipper.drawStroke(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both rectangles track the size: clipRectF bounds the layers and clipRect feeds the
        // helper.
        clipRect.set(0, 0, w, h);
        clipRectF.set(0, 0, w, h);
        cornerClipper.update(clipRect);
    }

    public float[] getCornerRadii() {
        final float[] corners = cornerClipper.cornerRadii;
        // Returns a copy so callers cannot change the helper's array; null while a uniform radius
        // is in use.
        return corners == null ? null : corners.clone();
    }

    public float getCornerRadius() {
        return cornerClipper.cornerRadius;
    }

    public int getStrokeColor() {
        return cornerClipper.strokeColor;
    }

    public int getStrokeWidth() {
        return cornerClipper.strokeWidth;
    }

    /**
     * Define the corners' radius, in pixel.
     * <p>
     * Set to null will reset the corners' radius.
     *
     * @param radii an array of 8 floats. Corner's radius for every corner.
     */
    public void setCornerRadii(final float[] radii) {
        // The array is stored by reference, so later edits by the caller reach the helper.
        cornerClipper.cornerRadii = radii;
        if (radii == null) {
            // Passing null leaves no rounding rather than restoring an earlier uniform radius.
            cornerClipper.cornerRadius = 0;
        }
        cornerClipper.update(clipRect);
        invalidateOutline();
        invalidate();
    }

    /**
     * Set the corner's radius in pixel.
     *
     * @param cornerRadius the corners' radius, in pixel. It will be converted to non-negative value.
     */
    public void setCornerRadius(float cornerRadius) {
        // Negative radii clamp to 0, so -4 becomes 0.
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        cornerClipper.cornerRadius = cornerRadius;
        cornerClipper.cornerRadii = null;
        cornerClipper.update(clipRect);
        invalidateOutline();
        invalidate();
    }

    public void setStrokeColor(final int color) {
        // An unchanged color skips the helper update and redraw.
        if (cornerClipper.strokeColor != color) {
            cornerClipper.strokeColor = color;
            cornerClipper.update(clipRect);
            invalidateOutline();
            invalidate();
        }
    }

    public void setStrokeWidth(final int width) {
        // As with the color, an unchanged width skips the work.
        if (cornerClipper.strokeWidth != width) {
            cornerClipper.strokeWidth = width;
            cornerClipper.update(clipRect);
            invalidateOutline();
            invalidate();
        }
    }
}
