/*
 * Fills its bounds with a rounded rectangle whose colour follows a ColorStateList, and can draw a
 * caller-supplied ShapeDrawable as a border on top. A bounds change goes through onBoundsChange to
 * updateBounds, which copies the rect, rebuilds a vertical gradient shader on the stroke paint and
 * resizes the border shape. draw and getOutline then read the copied rect. State changes recolour
 * only the fill paint.
 */
package com.miui.notes.ai.ui.material;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Drawable for RoundedRectangleShape.
 */
class RoundedRectangleShapeDrawable extends Drawable {

    private static final String TAG= "RoundedRectangleShapeDrawable";
    private final Paint mSolidPaint;
    /**
     * Copy of the latest bounds, read by draw and getOutline and applied to any border shape set
     * later.
     */
    private final Rect mBorerRect;
    private float mCornerRadius;
    private ColorStateList mBackground;
    /**
     * Created only when the stroke width is above 0 and colours are given; while it is null, draw
     * skips the border shape even if one is set.
     */
    private Paint mStrokePaint;
    private int mStrokeWidth;
    private int[] mStrokeColors;
    private ShapeDrawable mBorerShape;

    RoundedRectangleShapeDrawable(float radius, int strokeWidth, int[] borderColors) {
        super();
        mCornerRadius = radius;
        mSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // The fill starts transparent; at this point getState() returns the drawable's default
        // state.
        setSolidColor(null);
        mBorerRect = new Rect();
        mStrokeWidth = strokeWidth;
        mStrokeColors = borderColors;
        if (mStrokeWidth > 0 && borderColors != null) {
            mStrokePaint = new Paint();
            mStrokePaint.setAntiAlias(true);
            mStrokePaint.setDither(true);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(mStrokeWidth);
        }
    }

    public void setSolidColor(ColorStateList state) {
        if (state == null) {
            state = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        mBackground = state;
        // Uses the colour for the current state, or the list's default colour when the state is
        // not listed.
        mSolidPaint.setColor(mBackground.getColorForState(getState(), mBackground.getDefaultColor()));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The fill is drawn first so that the border is painted over its edge.
        canvas.drawRoundRect(mBorerRect.left, mBorerRect.top, mBorerRect.right, mBorerRect.bottom, mCornerRadius, mCornerRadius, mSolidPaint);
        if (mStrokePaint != null && mBorerShape != null) {
            mBorerShape.draw(canvas);
        }
    }

    private void updateBounds(Rect rect) {
        if (rect == null) {
            rect = getBounds();
        }
        mBorerRect.set(rect);
        if (mStrokeColors != null && mStrokePaint != null) {
            // The gradient runs from y 0 to the rect height, with colours spaced evenly because
            // positions are null, and is clamped outside that range. For example, a height of 120
            // with two colours goes from the first at 0 to the second at 120.
            mStrokePaint.setShader(new LinearGradient(0, 0, 0, mBorerRect.height(),
                        mStrokeColors, null, Shader.TileMode.CLAMP));
        }
        if (mBorerShape != null) {
            mBorerShape.setBounds(rect);
        }
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        // The outline matches the filled shape, so shadows and outline clipping follow the rounded
        // corners.
        outline.setRoundRect(mBorerRect, mCornerRadius);
    }

    public void setBorderShape(ShapeDrawable drawable) {
        mBorerShape = drawable;
        if (mBorerShape != null) {
            // Sized to the current bounds right away, so it draws correctly before the next bounds
            // change.
            mBorerShape.setBounds(mBorerRect);
        }
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill paint changes; the border shape keeps its own alpha and filter.
        mSolidPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mSolidPaint.setColorFilter(colorFilter);
    }

    public float getRadius() {
        return mCornerRadius;
    }

    public void setColor(ColorStateList colorStateList) {
        setSolidColor(colorStateList);
        invalidateSelf();
    }

    public ColorStateList getColor() {
        return mBackground;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returns true only when the resolved colour changes, which makes the framework redraw; a
        // new state that maps to the same colour returns false.
        int newColor = mBackground.getColorForState(state, mBackground.getDefaultColor());
        boolean colorUpdate = newColor != mSolidPaint.getColor();
        if (colorUpdate) {
            mSolidPaint.setColor(newColor);
        }
        return colorUpdate;
    }

    @Override
    public boolean isStateful() {
        // Reports stateful only when the colour list has state entries, and so decides whether
        // onStateChange is called at all.
        return mBackground.isStateful();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the fill may be transparent and the rounded corners leave
        // parts of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
