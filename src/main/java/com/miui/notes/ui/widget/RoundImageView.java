/*
 * Draws the view's bitmap filled inside a path from pathHelper, then strokes a border path over
 * it. The constructor reads the border color, inset and stroke width from styled attributes, and
 * onSizeChanged stores the view's full size in bounds. onDraw makes a shader from the current
 * bitmap, builds the path twice with different insets, and fills then strokes it. With no
 * drawable, plain ImageView drawing runs instead.
 */
package com.miui.notes.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.notes.R;

import shape.RoundPathHelper;

import attrs.RoundImageStyleables;

import resource.ColorResourceHolder;

public class RoundImageView extends AppCompatImageView {
    /**
     * Spans (0,0) to the view's width and height, set in onSizeChanged, and stays empty until the
     * first size change.
     */
    public final RectF bounds = new RectF();
    public final RoundPathHelper pathHelper = new RoundPathHelper((byte) 0, 6);
    public final Paint borderPaint;
    public final Paint shaderPaint = new Paint();
    /**
     * Pixel inset from attribute index 2, defaulting to 4.
     */
    public final float borderInset;
    public final Path path = new Path();
    /**
     * Replaced on every draw, so a changed image is picked up.
     */
    public BitmapShader shader;

    public RoundImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, RoundImageStyleables.ROUND_IMAGE_VIEW);
        // Attribute index 1 is the border color; otherwise the color comes from the shared color
        // resource holder.
        int colorId = obtainStyledAttributes.getColor(1, ColorResourceHolder.provider.getInstance().getColor(R.color.smartimagespan_border_color));
        int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(2, 4);
        int dimensionPixelSize2 = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        // All attribute reads must come before recycle.
        obtainStyledAttributes.recycle();
        this.borderInset = dimensionPixelSize;
        this.shaderPaint.setAntiAlias(true);
        Paint paint = new Paint();
        this.borderPaint = paint;
        // Stroke width comes from attribute index 0 and defaults to 0.
        paint.setStrokeWidth((float) dimensionPixelSize2);
        this.borderPaint.setColor(colorId);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            BitmapShader bitmapShader = new BitmapShader(((BitmapDrawable) drawable).getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.shader = bitmapShader;
            // The image matrix makes the shader place the bitmap as the ImageView's own scaling
            // would.
            bitmapShader.setLocalMatrix(getImageMatrix());
            this.shaderPaint.setShader(this.shader);
            canvas.save();
            Path path = this.path;
            RectF rectF = this.bounds;
            // Fill path uses inset plus stroke width, e.g. 4 + 2 = 6 px.
            float strokeWidth = this.borderInset + this.borderPaint.getStrokeWidth();
            RoundPathHelper roundPathHelper = this.pathHelper;
            roundPathHelper.buildPath(path, rectF, strokeWidth);
            canvas.drawPath(path, this.shaderPaint);
            Path path2 = this.path;
            // The same Path is rebuilt with the inset alone for the border stroke.
            roundPathHelper.buildPath(path, rectF, this.borderInset);
            canvas.drawPath(path2, this.borderPaint);
            canvas.restore();
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.bounds.set(0.0f, 0.0f, (float) i, (float) i2);
    }
}
