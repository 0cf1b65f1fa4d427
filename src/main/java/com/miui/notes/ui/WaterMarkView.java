/*
 * Custom view that tiles its surface with a watermark rotated 45 degrees counter-clockwise. Each
 * tile is the ai_watermark string with the user id one line below it. Every constructor runs init,
 * which loads spacing, text and paint from resources. setUserId swaps the second line and triggers
 * a redraw.
 */
package com.miui.notes.ui;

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
    /**
     * spaceX is added to the text width to give the column step; spaceY is the extra vertical gap
     * after each text and id pair.
     */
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

    private void init(){
        spaceX = (int)getContext().getResources().getDimension(R.dimen.water_mark_space_x);
        spaceY = (int)getContext().getResources().getDimension(R.dimen.water_mark_space_y);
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
        int width = getWidth();
        int height = getHeight();

        int textWidth = (int) mPaint.measureText(mText);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        int fontHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        canvas.save();
        // The rotation is about the canvas origin, so the loops start at negative offsets to reach
        // parts of the view lying at negative coordinates after rotation.
        canvas.rotate(-45);
        boolean even;

        // The division and multiplication by the column step cancel in double arithmetic, so xoff
        // starts near -0.71 times width: width 1000 gives -710.
        double xoff = - (width * 0.71 / (textWidth + spaceX) * (textWidth + spaceX));
        // For width 1000, height 2000, textWidth 200 and spaceX 100, the bound is 2130 + 150 =
        // 2280. Columns run at -710, -410 and so on up to 1990, ten in all.
        while (xoff < (width + height)*0.71 + (textWidth + spaceX)*0.5) {
            int yoff = (int) (-0.71 * width) + fontHeight;
            even = true;
            while (yoff < height) {
                // Flipping before drawing makes the first row of each column the shifted one.
                even = !even;
                // every other row is shifted left by half a step
                double shift = even ? 0 : (textWidth + spaceX) * 0.5;
                canvas.drawText(mText, (float)(xoff - shift), yoff, mPaint);
                canvas.drawText(mUserId, (float)(xoff - shift), yoff + fontHeight, mPaint);

                yoff += 2 * fontHeight + spaceY;
            }
            xoff += textWidth + spaceX;
        }

        canvas.restore();
    }
}
