/*
 * Draws a static waveform of ten vertical rounded bars over whatever the superclass's drawWave
 * paints into the bubble. initBubbleDecoration reads the bar width, bar spacing, left inset and
 * three bar heights from dimension resources. drawWave then places the bars left to right,
 * mirrored for right-to-left layouts, each centred on the bubble's vertical middle. The dimension
 * fields stay zero until initBubbleDecoration runs, so drawWave depends on it having been called
 * first. initBubblePadding replaces the bottom padding after the superclass has set its padding.
 */
package com.miui.notes.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimatedVectorDrawable;

import com.miui.notes.R;

@Deprecated
public class WaveBubbleDrawable extends BubbleDrawable {

    /**
     * Bar width and the gap between neighbouring bars, in pixels truncated from dimension
     * resources. Together they give the full waveform width of 10 * width + 9 * interval, which
     * the right-to-left mirroring uses.
     */
    protected int mWaveLineWidth;
    protected int mWaveLineInterval;

    // to left
    protected int mWaveToLeftRec;

    // vector
    protected int mWaveVectorWidth;
    protected int mWaveVectorHeight;
    protected AnimatedVectorDrawable mWaveVectorDrawable;

    // Wave frame 0
    protected int mWaveFrame0LineHeight0;
    protected int mWaveFrame0LineHeight1;
    protected int mWaveFrame0LineHeight2;

    /**
     * Each offset is added to the matching frame-0 height before halving, so it grows or shrinks
     * every bar that uses that height. This class never assigns them, so they are zero here unless
     * a subclass sets them.
     */
    protected int mLineHeight0Offset;
    protected int mLineHeight1Offset;
    protected int mLineHeight2Offset;

    // Wave frame 1
    protected int mWaveFrame1LineHeight0;
    protected int mWaveFrame1LineHeight1;
    protected int mWaveFrame1LineHeight2;


    public WaveBubbleDrawable(Context context, int viewWidth, int imageWidth) {
        super(context, viewWidth, imageWidth);
    }

    public WaveBubbleDrawable(Context context, int viewWidth, int textV, int gravity) {
        super(context, viewWidth, textV);
    }

    public WaveBubbleDrawable(Context context) {
        super(context);
    }

    @Override
    protected void drawWave(Canvas canvas) {
        super.drawWave(canvas);
        if (isDrawWave()) {
            // Works on a copy of the shared paint, so the colour and fill style set here do not
            // change mPaint for the bubble's other drawing.
            Paint waveLinePaint = new Paint(mPaint);
            waveLinePaint.setColor(mStyle.contentColor);
            waveLinePaint.setStyle(Paint.Style.FILL);
            // In left-to-right layouts the bars start at the inherited text-to-right offset plus
            // the wave inset.
            int left = mTextToRightRect + mWaveToLeftRec;
            // Mirrors the start so the block sits the same distance from the right edge. With
            // bubble width 300, start 40, bar width 4 and interval 3, the block is 4*10 + 3*9 = 67
            // wide, so left becomes 300 - 40 - 67 = 193 and the block ends at 260, 40 from the
            // right.
            if (isRtl()) {
                // mirror the ten wave lines for right-to-left layouts
                left = mBubbleWidth - left - (mWaveLineWidth * 10 + mWaveLineInterval * 9);
            }
            // Bar i spans x from left + i*(width + interval) to that plus width. Its height is
            // centred on mBubblePaddingTop + mBubbleHeight/2 using integer halves. The heights
            // follow 0,1,2,1,0,0,1,2,1,0, which is symmetric about the middle. For example,
            // padding 10, bubble height 50, height 20 and offset 4 give a centre of 35 and a
            // half-height of 12, so the bar spans 23 to 47.
            RectF waveLineR0 = new RectF(left, mBubblePaddingTop + mBubbleHeight/2 - (mWaveFrame0LineHeight0 + mLineHeight0Offset) /2,
                    mWaveLineWidth + left, mBubblePaddingTop + mBubbleHeight/2 +  (mWaveFrame0LineHeight0 + mLineHeight0Offset) /2);
            RectF waveLineR1 = new RectF(mWaveLineWidth+ left + mWaveLineInterval, mBubblePaddingTop + mBubbleHeight/2 - (mWaveFrame0LineHeight1 + mLineHeight1Offset) /2,
                    mWaveLineWidth * 2 + left + mWaveLineInterval, mBubblePaddingTop + mBubbleHeight/2 + (mWaveFrame0LineHeight1 + mLineHeight1Offset) /2);
            RectF waveLineR2 = new RectF(mWaveLineWidth * 2 + left + mWaveLineInterval * 2, mBubblePaddingTop + mBubbleHeight/2 - (mWaveFrame0LineHeight2 + mLineHeight2Offset) /2,
                    mWaveLineWidth * 3+ left + mWaveLineInterval * 2, mBubblePaddingTop + mBubbleHeight/2 + (mWaveFrame0LineHeight2 + mLineHeight2Offset) /2);
            RectF waveLineR3 = new RectF(mWaveLineWidth * 3 + left + mWaveLineInterval * 3, mBubblePaddingTop + mBubbleHeight/2 - (mWaveFrame0LineHeight1 + mLineHeight1Offset) /2,
                    mWaveLineWidth * 4+ left + mWaveLineInterval * 3, mBubblePaddingTop + mBubbleHeight/2 + (mWaveFrame0LineHeight1 + mLineHeight1Offset) /2);
            RectF waveLineR4 = new RectF(mWaveLineWidth * 4 + left + mWaveLineInterval * 4, mBubblePaddingTop + mBubbleHeight/2 - (mWaveFrame0LineHeight0 + mLineHeight0Offset) /2,
                    mWaveLineWidth * 5+ left + mWaveLineInterval * 4, mBubblePaddingTop + mBubbleHeight/2 + (mWaveFrame0LineHeight0 + mLineHeight0Offset) /2);
            RectF waveLineR5 = new RectF(mWaveLineWidth * 5+ left + mWaveLineInterval * 5, mBubblePaddingTop + mBubbleHeight/2 -(mWaveFrame0LineHeight0 + mLineHeight0Offset) /2,
                    mWaveLineWidth * 6+ left + mWaveLineInterval * 5, mBubblePaddingTop + mBubbleHeight/2 + (mWaveFrame0LineHeight0 + mLineHeight0Offset) /2);
            RectF waveLineR6 = new RectF(mWaveLineWidth * 6+ left + mWaveLineInterval * 6, mBubblePaddingTop + mBubbleHeight/2 -(mWaveFrame0LineHeight1 + mLineHeight1Offset) /2,
                    mWaveLineWidth * 7+ left + mWaveLineInterval * 6, mBubblePaddingTop + mBubbleHeight/2 + (mWaveFrame0LineHeight1 + mLineHeight1Offset) /2);
            RectF waveLineR7 = new RectF(mWaveLineWidth * 7+ left + mWaveLineInterval * 7, mBubblePaddingTop + mBubbleHeight/2 -(mWaveFrame0LineHeight2 + mLineHeight2Offset) /2,
                    mWaveLineWidth * 8+ left + mWaveLineInterval * 7, mBubblePaddingTop + mBubbleHeight/2 + (mWaveFrame0LineHeight2 + mLineHeight2Offset) /2);
            RectF waveLineR8 = new RectF(mWaveLineWidth * 8 + left + mWaveLineInterval * 8, mBubblePaddingTop + mBubbleHeight/2 -(mWaveFrame0LineHeight1 + mLineHeight1Offset) /2,
                    mWaveLineWidth * 9+ left + mWaveLineInterval * 8, mBubblePaddingTop + mBubbleHeight/2 + (mWaveFrame0LineHeight1 + mLineHeight1Offset) /2);
            RectF waveLineR9 = new RectF(mWaveLineWidth * 9 + left + mWaveLineInterval * 9, mBubblePaddingTop + mBubbleHeight/2 -(mWaveFrame0LineHeight0 + mLineHeight0Offset) /2,
                    mWaveLineWidth * 10+ left + mWaveLineInterval * 9, mBubblePaddingTop + mBubbleHeight/2 + (mWaveFrame0LineHeight0 + mLineHeight0Offset) /2);
            // A corner radius of half the bar width rounds each end into a semicircle when the bar
            // is at least as tall as it is wide. An odd width rounds the radius down.
            canvas.drawRoundRect(waveLineR0, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
            canvas.drawRoundRect(waveLineR1, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
            canvas.drawRoundRect(waveLineR2, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
            canvas.drawRoundRect(waveLineR3, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
            canvas.drawRoundRect(waveLineR4, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
            canvas.drawRoundRect(waveLineR5, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
            canvas.drawRoundRect(waveLineR6, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
            canvas.drawRoundRect(waveLineR7, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
            canvas.drawRoundRect(waveLineR8, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
            canvas.drawRoundRect(waveLineR9, mWaveLineWidth/2, mWaveLineWidth/2, waveLinePaint);
        }
    }

    /**
     * The inherited draw type must be 0 or 1 for the bars to be drawn. Any other value leaves only
     * the superclass's wave drawing.
     */
    protected boolean isDrawWave() {
        return mDrawType == 0 || mDrawType == 1;
    }

    @Override
    protected void initBubblePadding(Context context) {
        super.initBubblePadding(context);
        // Runs after the superclass call, so the bubble_to_bottom dimension replaces whatever
        // bottom padding the superclass chose.
        mBubblePaddingBottom = (int) context.getResources().getDimension(R.dimen.bubble_to_bottom);
    }

    @Override
    protected void initBubbleDecoration(Context context) {
        // The superclass decoration is loaded first, and then the wave dimensions are read. Each
        // one is truncated to whole pixels by the int cast.
        super.initBubbleDecoration(context);
        // Wave
        mWaveLineWidth = (int) context.getResources().getDimension(R.dimen.bubble_wave_line_width);
        mWaveLineInterval = (int) context.getResources().getDimension(R.dimen.bubble_wave_line_interval);
        mWaveToLeftRec = (int) context.getResources().getDimension(R.dimen.bubble_wave_to_left_rect);

        // vector
        mWaveVectorWidth = (int) context.getResources().getDimension(R.dimen.bubble_wave_width);
        mWaveVectorHeight = (int) context.getResources().getDimension(R.dimen.bubble_wave_height);

        // frame 0
        mWaveFrame0LineHeight0 = (int) context.getResources().getDimension(R.dimen.bubble_wave_frame0_line_0);
        mWaveFrame0LineHeight1 = (int) context.getResources().getDimension(R.dimen.bubble_wave_frame0_line_1);
        mWaveFrame0LineHeight2 = (int) context.getResources().getDimension(R.dimen.bubble_wave_frame0_line_2);


        // frame 1
        mWaveFrame1LineHeight0 = (int) context.getResources().getDimension(R.dimen.bubble_wave_frame1_line_0);
        mWaveFrame1LineHeight1 = (int) context.getResources().getDimension(R.dimen.bubble_wave_frame1_line_1);
        mWaveFrame1LineHeight2 = (int) context.getResources().getDimension(R.dimen.bubble_wave_frame1_line_2);
    }
}
