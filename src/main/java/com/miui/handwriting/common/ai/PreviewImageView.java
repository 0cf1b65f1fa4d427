/*
 * An image view that clips what it draws to a rounded outline and can trace that outline with a
 * stroke. The constructor reads the corner radius from a styled attribute into the shared
 * RoundClipHelper. On each draw, onDraw sizes clipRect to the view and clips the canvas to the
 * helper's path. It then draws the image through the parent class, and strokes the same path when
 * drawStroke is set. The image directory is only stored and returned.
 */
package com.miui.handwriting.common.ai;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.notes.R;

import ma.StyleableAttrs;

import ob.BitmapDecoder;

import s20.RoundClipHelper;

public class PreviewImageView extends AppCompatImageView {

    /**
     * Starts false in the constructor, so no outline is drawn until a caller sets it; strokeWidth
     * and strokeColor are read only when it is true.
     */
    public boolean drawStroke;
    public float strokeWidth;
    public int strokeColor;
    public String imageDir;
    public final Paint strokePaint;
    public final RoundClipHelper clipHelper;
    public final Rect clipRect;

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawStroke = false;
        this.imageDir = null;
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        new Matrix();
        getContext().getResources().getDimension(R.dimen.item_grid_image_max_height);
        this.clipHelper = new RoundClipHelper();
        new Path();
        int densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
        new RectF();
        this.clipRect = new Rect();
        // Index 0 is read with a default of 0, so a layout without the attribute gets square
        // corners; recycle returns the TypedArray so it is not held past construction.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableAttrs.cornerRadius);
        this.clipHelper.radius = arr.getDimension(0, 0.0f);
        arr.recycle();
    }

    public String getImageDir() {
        return this.imageDir;
    }

    public void setRadiusType(int i) {
    }

    public void setMaxHeightSize(int i) {
    }

    public void setBitmapDecoder(BitmapDecoder bitmapDecoder) {
    }

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }

    public void setRadius(float radius) {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Recomputed on every draw so the clip follows size changes; the one Rect is reused
        // instead of allocating per frame.
        this.clipRect.set(0, 0, getWidth(), getHeight());
        // Clipping happens before super.onDraw so the image itself is cut to the rounded shape.
        canvas.clipPath(this.clipHelper.getClipPath(this.clipRect));
        super.onDraw(canvas);
        if (this.drawStroke) {
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(this.strokeWidth);
            this.strokePaint.setColor(this.strokeColor);
            // Drawn after the image so it sits on top; the clip set above is still in force, so
            // only the part of the stroke inside the path shows.
            canvas.drawPath(this.clipHelper.getClipPath(this.clipRect), this.strokePaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
