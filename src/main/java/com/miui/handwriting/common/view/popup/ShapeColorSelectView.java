/*
 * Draws one round color swatch for a picker, shaped by a numeric mode and a checked state. Each
 * setter stores its value and calls invalidate, so the next onDraw rebuilds the whole picture from
 * the public fields. Layers are painted in a fixed order: a gradient ring when checked, then the
 * shapes for the current mode, then a translucent filter disc, then a red diagonal stroke on top.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.miui.notes.R;

public class ShapeColorSelectView extends View {

    public int color = 0xFFFFFFFF;
    public boolean check = false;
    public boolean grayedOut = false;//半透明罩层
    public boolean showForbidden = false;//显示禁用图标
    public int mode = 0;
    public final Context context;

    /**
     * One paint is shared by every shape, so it is reset before each new shape; otherwise a
     * shader, stroke style or width from the previous shape would carry over.
     */
    public final Paint paint = new Paint();

    public ShapeColorSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public int getColor() {
        return this.color;
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float width;
        // Flag value 3 adds anti-aliasing and bitmap filtering, which smooths the circle edges.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint p = this.paint;
        p.reset();
        // Centre and radii come from the width alone, so the swatch is laid out as if the view
        // were square.
        int size = getWidth();
        if (this.check) {
            p.reset();
            width = size;
            // When checked, a sweep-gradient disc of almost full radius is drawn, with its start
            // turned 90 degrees about the centre. A white disc is then drawn on top, leaving a
            // ring. For a width of 90, the gradient radius is 44.8 and the white radius is 35,
            // giving a ring about 10 px wide.
            Shader mShader = new SweepGradient(width / 2.0f, width / 2.0f, this.context.getResources().getIntArray(R.array.creation_gradual_color), null);
            Matrix matrix = new Matrix();
            matrix.preRotate(90.0F, width / 2.0f, width / 2.0f);
            mShader.setLocalMatrix(matrix);
            p.setShader(mShader);
            canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - 0.2f, p);

            p.reset();
            p.setColor(Color.WHITE);
            canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 9.0f), p);
        }

        // In mode 0 when checked, the color disc has radius size/2 - size/5 (27 for a width of
        // 90), which leaves a white gap inside the gradient ring. When unchecked, it draws a disc
        // of radius 35 with a 1 px outline.
        if (mode == 0) {
            if (this.check) {
                p.reset();
                p.setColor(Color.WHITE);
                width = size;
                canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 9.0f), p);
                p.reset();
                p.setColor(this.color);
                canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 5.0f), p);
            } else {
                p.reset();
                p.setColor(this.color);
                width = size;
                canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 9.0f), p);
                p.setColor(getResources().getColor(R.color.creation_color_pickview_select_bg,null));
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(1);
                canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 9.0f), p);
            }
        } else if (mode == 2) {
            // The mode 2 disc has the same radius as the white disc, so when checked it covers the
            // white disc and touches the gradient ring directly.
            p.reset();
            p.setColor(this.color);
            width = size;
            canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 9.0f), p);
            if (!this.check) {
                p.setColor(getResources().getColor(R.color.creation_color_pickview_select_bg,null));
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(1);
                canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 9.0f), p);
            }
        } else if (mode == 1) {
            // Mode 1 draws only outlines. For a width of 90, it draws a 1 px outline at radius 35
            // and then a 6 px colored ring at radius 30.
            p.reset();
            p.setColor(getResources().getColor(R.color.creation_color_pickview_select_bg));
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1);
            width = size;
            canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 9.0f), p);
            p.setColor(this.color);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(6);
            canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 6.0f), p);
        } else if (mode == 4) {
            // Mode 4 draws a color disc of radius 35 and then a white disc of radius 27 over it.
            // This leaves a color band 8 px wide for a width of 90.
            p.reset();
            p.setColor(getResources().getColor(R.color.creation_color_pickview_select_bg));
            width = size;
            canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 6.0f), p);
            p.setColor(this.color);
            canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 9.0f), p);
            p.reset();
            p.setColor(Color.WHITE);
            canvas.drawCircle(width / 2.0f, width / 2.0f, (size / 2.0f) - (width / 5.0f), p);
        }

        // When checked, the filter covers the full circle, including the gradient ring; otherwise
        // it covers only the swatch radius.
        if (grayedOut) {
            p.reset();
            int c = getResources().getColor(R.color.color_picker_picker_filter);
            p.setColor(c);
            if (this.check) {
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, p);
            } else {
                canvas.drawCircle(size / 2f, size / 2f, (size / 2.0f) - (size / 9.0f), p);
            }
        }

        if (showForbidden) {
            p.reset();
            int c = Color.parseColor("#FA311B");
            p.setColor(c);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeWidth(4);

            // For a width of 70, the margin is 10 and the length is 50, so the line runs from (10,
            // height - 10) to (60, 10).
            float marginWidth = size / 7f;
            float baseLength = size - marginWidth * 2;
            canvas.drawLine(marginWidth, getHeight() - marginWidth, baseLength + marginWidth, marginWidth,  p);

        }

        super.onDraw(canvas);
    }

    public void setBlackBg(boolean bool) {
        invalidate();
    }

    /**
     * Fields are public, but writing them directly does not trigger a redraw; these setters do.
     */
    public void setCheck(boolean bool) {
        this.check = bool;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setGrayedOut(boolean bool) {
        this.grayedOut = bool;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setShowForbiden(boolean showForbidden) {
        this.showForbidden = showForbidden;
        invalidate();
    }
}
