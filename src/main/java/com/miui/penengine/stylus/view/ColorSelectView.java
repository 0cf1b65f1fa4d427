/*
 * Draws one round color swatch sized by the view's width, with a checked look and an unchecked
 * look. setColor, setCheck and setBlackBg each store their value and request a redraw, and onDraw
 * reads all three to choose what to paint. When checked, the swatch is wrapped in a gradient ring
 * and a white gap; when unchecked, white on a light background and black on a dark one get a thin
 * border circle so they stay visible.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.miui.penengine.R;

/**
 * 画笔颜色选择框。
 *
 */

public class ColorSelectView extends View {
    private Context mContext;
    private final Paint mPaint = new Paint();
    private int mColor = Color.WHITE;
    private boolean mCheck = false;
    private boolean mIsBlackBg = false;

    public ColorSelectView(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
        invalidate();
    }

    public void setBlackBg(boolean isBlackBg) {
        mIsBlackBg = isBlackBg;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Clears the shader and color left from the previous draw so they do not leak into this
        // one.
        mPaint.reset();
        // Width is used for both axes, so the centre is (width / 2, width / 2) and the circle
        // fills a square of that width.
        int width = getWidth();
        if (mCheck) {
            // Checked: gradient ring, white gap, then the color itself
            SweepGradient sweepGradient = new SweepGradient(width / 2f, width / 2f, mContext.getResources().getIntArray(R.array.miui_penengine_gradual_color), null);
            Matrix matrix = new Matrix();
            // Rotating the sweep by 90 degrees makes the gradient begin at the bottom of the
            // circle rather than at the 3 o'clock position.
            matrix.preRotate(90, width / 2f, width / 2f);
            sweepGradient.setLocalMatrix(matrix);
            mPaint.setShader(sweepGradient);
            canvas.drawCircle(width / 2f, width / 2f, width / 2f, mPaint);

            // Drops the gradient shader so the next two circles are painted in plain colors.
            mPaint.reset();
            mPaint.setColor(Color.WHITE);
            // Example with width 90: gradient circle radius 45, white disc 45 - 10 = 35, color
            // disc 45 - 18 = 27, leaving a 10-pixel ring and an 8-pixel white gap.
            canvas.drawCircle(width / 2f, width / 2f, width / 2f - width / 9f, mPaint);
            mPaint.setColor(mColor);
            canvas.drawCircle(width / 2f, width / 2f, width / 2f - width / 5f, mPaint);
        } else {
            // A color matching the background gets a border so it stays visible
            if (mColor == Color.WHITE && !mIsBlackBg) {
                // With width 90, the border disc has radius 35 and the color disc 45 - 15 = 30,
                // leaving a 5-pixel border.
                mPaint.setColor(getResources().getColor(R.color.miui_penengine_colorselect_borderline));
                canvas.drawCircle(width / 2f, width / 2f, width / 2f - width / 9f, mPaint);
                mPaint.setColor(mColor);
                canvas.drawCircle(width / 2f, width / 2f, width / 2f - width / 6f, mPaint);
            } else if (mColor == Color.BLACK && mIsBlackBg) {
                mPaint.setColor(getResources().getColor(R.color.miui_penengine_colorselect_borderline_night));
                canvas.drawCircle(width / 2f, width / 2f, width / 2f - width / 9f, mPaint);
                mPaint.setColor(mColor);
                canvas.drawCircle(width / 2f, width / 2f, width / 2f - width / 6f, mPaint);
            } else {
                mPaint.setColor(mColor);
                // Ordinary colors are a single disc, the same size as the outer disc in the
                // bordered cases.
                canvas.drawCircle(width / 2f, width / 2f, width / 2f - width / 9f, mPaint);
            }
        }
        super.onDraw(canvas);
    }
}
