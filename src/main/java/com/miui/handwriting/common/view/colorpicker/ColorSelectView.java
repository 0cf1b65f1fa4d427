/*
 * Draws one round colour swatch for a picker, sized from the view's width only. onDraw takes one
 * of two paths. When checked it draws a background disc, a rotated sweep-gradient ring, a white
 * ring and then the colour. When unchecked it draws a filled disc with a thin border, inset
 * according to blackBg. A grayed-out overlay can be drawn on top of either. Every setter stores
 * its value and calls invalidate, so the next onDraw reflects it; setHSLColor also overwrites
 * color, while setColor leaves hslColor unchanged.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.miui.handwriting.common.tools.HSLColor;
import com.miui.notes.R;

public class ColorSelectView extends View {
    /**
     * ARGB colour painted in the centre; onDraw reads it directly, and setHSLColor replaces it
     * with the HSL value's colour.
     */
    public int color = -1;
    public boolean checked = false;
    public final Paint paint;
    public HSLColor hslColor;
    public boolean grayedOut;
    public final Context context;
    /**
     * Fixed by the constructor: TRUE with only a Context, FALSE when inflated with attributes,
     * otherwise the argument. Unchecked swatches use it to choose between a near-full disc and one
     * inset by width/9.
     */
    public final Boolean blackBg;

    public ColorSelectView(Context context) {
        super(context);
        this.paint = new Paint();
        this.hslColor = new HSLColor(0);
        this.grayedOut = false;
        this.context = context;
        this.blackBg = Boolean.TRUE;
    }

    public ColorSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paint = new Paint();
        this.hslColor = new HSLColor(0);
        this.grayedOut = false;
        this.blackBg = Boolean.FALSE;
        this.context = context;
    }

    public ColorSelectView(Context context, boolean blackBg) {
        super(context);
        this.paint = new Paint();
        this.hslColor = new HSLColor(0);
        this.grayedOut = false;
        this.context = context;
        this.blackBg = blackBg;
    }

    public boolean isCheck() {
        return this.checked;
    }

    public int getColor() {
        return this.color;
    }

    public HSLColor getHSLColor() {
        return this.hslColor;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // paint.reset() clears the anti-alias flag on every pass, so this draw filter adds
        // anti-aliasing and bitmap filtering back to every paint drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        this.paint.reset();
        // Only the width is read, and every circle is centred at (width/2, width/2), so the swatch
        // is laid out as a square of that width.
        int width = this.getWidth();
        // Example with width 90: background disc radius 45, gradient disc 44.8, white disc 35,
        // colour disc 27. This leaves a white ring 8 px wide and a gradient ring about 10 px wide.
        if (this.checked) {
            this.paint.setColor(this.getResources().getColor(R.color.creation_color_pickview_select_bg));
            float size = width;
            float radius = size / 2.0F;
            canvas.drawCircle(radius, radius, radius, this.paint);
            this.paint.reset();
            SweepGradient sweepGradient = new SweepGradient(radius, radius, this.context.getResources().getIntArray(R.array.creation_gradual_color), null);
            Matrix matrix = new Matrix();
            // A SweepGradient starts on the positive x axis, so rotating it 90 degrees about the
            // centre moves the gradient's start from the right edge to the bottom.
            matrix.preRotate(90.0F, radius, radius);
            sweepGradient.setLocalMatrix(matrix);
            this.paint.setShader(sweepGradient);
            canvas.drawCircle(radius, radius, radius - 0.2F, this.paint);
            this.paint.reset();
            this.paint.setColor(-1);
            canvas.drawCircle(radius, radius, radius - size / 9.0F, this.paint);
            this.paint.setColor(this.color);
            canvas.drawCircle(radius, radius, radius - size / 5.0F, this.paint);
        } else {
            this.paint.reset();
            Boolean blackBg = this.blackBg;
            // The Boolean is unboxed here; every constructor assigns it, so it is never null at
            // this point.
            if (blackBg) {
                this.paint.setColor(-1);
                float size = width;
                float radius = size / 2.0F;
                canvas.drawCircle(radius, radius, radius - 0.2F, this.paint);
                this.paint.setColor(this.color);
                // White is drawn first at the same radius, so a translucent colour is blended over
                // white rather than over whatever lies behind the view.
                canvas.drawCircle(radius, radius, radius - 0.2F, this.paint);
            } else {
                this.paint.setColor(-1);
                float size = width;
                float radius = size / 2.0F;
                canvas.drawCircle(radius, radius, radius - size / 9.0F, this.paint);
                this.paint.setColor(this.color);
                canvas.drawCircle(radius, radius, radius - size / 9.0F, this.paint);
            }
            // The 1 px border is stroked at the same radius as the filled disc above, so it
            // outlines the swatch's edge.
            this.paint.setColor(this.getResources().getColor(R.color.creation_colorselect_borderline, null));
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(1.0F);
            if (blackBg) {
                float size = width;
                float radius = size / 2.0F;
                canvas.drawCircle(radius, radius, radius - 0.2F, this.paint);
            } else {
                float size = width;
                float radius = size / 2.0F;
                canvas.drawCircle(radius, radius, radius - size / 9.0F, this.paint);
            }
        }
        // A checked swatch gets a full-width overlay covering its rings. An unchecked one is
        // covered only out to the disc's radius - width/9, so with blackBg set the outer
        // 0.2-to-width/9 band stays uncovered.
        if (this.grayedOut) {
            this.paint.reset();
            this.paint.setColor(this.getResources().getColor(R.color.color_picker_picker_filter));
            if (this.checked) {
                float size = width;
                float radius = size / 2.0F;
                canvas.drawCircle(radius, radius, size / 2.0F, this.paint);
            } else {
                float size = width;
                float radius = size / 2.0F;
                canvas.drawCircle(radius, radius, radius - size / 9.0F, this.paint);
            }
        }
        super.onDraw(canvas);
    }

    public void setBlackBg(boolean blackBg) {
        invalidate();
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setGrayedOut(boolean grayedOut) {
        this.grayedOut = grayedOut;
        invalidate();
    }

    /**
     * Both hslColor and color are updated, so getHSLColor and getColor agree after this call.
     */
    public void setHSLColor(HSLColor hslColor) {
        this.hslColor = hslColor;
        this.color = hslColor.getColor();
        invalidate();
    }
}
