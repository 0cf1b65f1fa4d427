/*
 * Paints a repeating diagonal watermark. The canvas is rotated 45 degrees, and a grid of tiles,
 * each a caption with the user id drawn below it, is laid over the whole view, with every other
 * row shifted by half a column. Sizes, spacing, color and caption come from resources at
 * construction; setUserId replaces the second line and requests a redraw.
 */
package com.miui.notes.ai.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.notes.R;

public class WaterMarkView extends View {
    private Paint mPaint;
    private String mText = "";
    private String mUserId = "";
    private int spaceX = 0;
    private int spaceY = 0;

    public WaterMarkView(Context context) {
        super(context);
        init();
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        spaceX = (int) (getContext().getResources().getDimension(R.dimen.water_mark_space_x));
        spaceY = (int) (getContext().getResources().getDimension(R.dimen.water_mark_space_y));
        mText = getContext().getString(R.string.ai_watermark);
        mUserId = "id";
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.water_mark_text_color, null));
        mPaint.setTextSize(getResources().getDimension(R.dimen.water_mark_text_size));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUserId(String userId) {
        mUserId = userId;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();

        int textW = (int) mPaint.measureText(mText);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        int textH = (int) (fontMetrics.bottom - fontMetrics.top);

        canvas.save();
        canvas.rotate(45);
        /**
         * 0.71 = sin45
         */
        double startX = -(0.71 * width / (textW + spaceX)) * (textW + spaceX);
        double endX = 0.71 * (width + height);
        int startY = (int) (-0.71 * width) + textH;
        double endY = height;
        double offset = 0.5 * (textW + spaceX);

        for (double indexX = startX; indexX < endX + offset; ) {
            // Each row holds both text lines, so rows advance by two text heights plus the
            // vertical spacing.
            for (int indexY = startY, i = 1; indexY < endY; ) {
                // alternate rows are shifted by half a step
                i ^= 1;
                canvas.drawText(mText, (float) (indexX - (i == 0 ? offset : 0)), indexY, mPaint);
                canvas.drawText(mUserId, (float) (indexX - (i == 0 ? offset : 0)), indexY + textH, mPaint);
                indexY += textH * 2 + spaceY;
            }

            indexX += textW + spaceX;
        }
        canvas.restore();
    }
}
