/*
 * Draws ten rounded bars as a wave on top of whatever the parent bubble draws, and reads the sizes
 * they need from dimension resources. Each bar's height is one of three frame-0 heights plus a
 * matching offset. This class never changes the offsets and its BubbleAnim methods are empty, so
 * here the wave stays still. Subclasses animate by changing only the offsets, and drawWave picks
 * them up on the next draw. The layout values read in initBubblePadding and initBubbleDecoration
 * must be loaded before drawWave runs, or every bar is drawn from zero sizes.
 */
package com.miui.richeditor.style.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimatedVectorDrawable;

import com.miui.notes.R;
import com.miui.richeditor.style.BaseAudioPlayListener;

public class WaveBubbleDrawable extends BubbleDrawable implements BubbleAnim {
    //语音波浪红线宽度
    protected int mWaveLineWidth;
    //语音波浪红线间隔
    protected int mWaveLineInterval;
    //语音波浪左侧间距
    protected int mWaveToLeftRec;

    //红线高条动画高度变化
    protected int mLineHeight0Offset;
    protected int mLineHeight1Offset;
    protected int mLineHeight2Offset;
    //波浪矢量动画及其尺寸
    protected AnimatedVectorDrawable mWaveVectorDrawable;
    protected int mWaveVectorWidth;
    protected int mWaveVectorHeight;
    //三种高度的红线高度
    protected int mWaveFrame0LineHeight0;
    protected int mWaveFrame0LineHeight1;
    protected int mWaveFrame0LineHeight2;
    /**
     * drawWave itself reads only the frame-0 heights; the frame-1 heights serve subclasses as the
     * far end of the offset animation.
     */
    protected int mWaveFrame1LineHeight0;
    protected int mWaveFrame1LineHeight1;
    protected int mWaveFrame1LineHeight2;
    // 三角形 pointer 偏移位置
    protected int mPointerOffset;

    public WaveBubbleDrawable(int bgRid, int type) {
        super(bgRid, type);
    }

    // the third argument is ignored
    public WaveBubbleDrawable(int bgRid, int type, int ignored) {
        super(bgRid, type);
    }

    public WaveBubbleDrawable(Context context) {
        super(context);
    }

    @Override
    public void startIncreaseAnim(int increase, BaseAudioPlayListener listener) {

    }

    @Override
    public void startPlayAnim(BaseAudioPlayListener listener) {

    }


    @Override
    public void stopAnim() {

    }

    @Override
    public void onIncreaseAnimEnd() {

    }

    @Override
    public void onPlayAnimEnd() {

    }

    /**
     * Nothing in this class assigns mPointerOffset, so it returns 0 unless a subclass sets it.
     */
    public int getmPointerOffset() { return mPointerOffset; }

    @Override
    protected void drawWave(Canvas canvas) {
        // The parent draws first, so the bars end up on top of its content.
        super.drawWave(canvas);
        if (isDrawWave()) {
            // The paint is copied so that switching colour and style to solid fill leaves the
            // shared mPaint unchanged.
            Paint mShapePaint = new Paint(mPaint);
            mShapePaint.setColor(mStyle.contentColor);
            mShapePaint.setStyle(Paint.Style.FILL);
            // The bars start past mTextToRightRect plus the wave's left gap. In RTL the strip is
            // mirrored using its total width of ten bars and nine gaps: with width 4 and gap 3
            // that is 67, so a bubble width of 300 and a start of 50 give a left edge of 300 - 50
            // - 67 = 183.
            int waveLeft = mTextToRightRect + mWaveToLeftRec;
            if (isRtl()) {
                waveLeft = mBubbleWidth - waveLeft - (mWaveLineWidth * 10 + mWaveLineInterval * 9);
            }
            //语音波浪根据高条帧变换高度随之改变
            RectF line0 = new RectF(
                    waveLeft,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight0 + mLineHeight0Offset) / 2,
                    waveLeft + mWaveLineWidth,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight0 + mLineHeight0Offset) / 2);
            // Bar i starts at waveLeft + i * (width + interval). Across the ten bars the heights
            // follow levels 0,1,2,1,0,0,1,2,1,0, which makes a symmetric shape. Each bar is
            // centred on paddingTop + bubbleHeight / 2, with half its height above and half below.
            // Integer halving drops odd pixels: a height of 15 gives 7 each way.
            RectF line1 = new RectF(
                    waveLeft + mWaveLineWidth + mWaveLineInterval,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight1 + mLineHeight1Offset) / 2,
                    waveLeft + mWaveLineWidth * 2 + mWaveLineInterval,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight1 + mLineHeight1Offset) / 2);
            RectF line2 = new RectF(
                    waveLeft + mWaveLineWidth * 2 + mWaveLineInterval * 2,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight2 + mLineHeight2Offset) / 2,
                    waveLeft + mWaveLineWidth * 3 + mWaveLineInterval * 2,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight2 + mLineHeight2Offset) / 2);
            RectF line3 = new RectF(
                    waveLeft + mWaveLineWidth * 3 + mWaveLineInterval * 3,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight1 + mLineHeight1Offset) / 2,
                    waveLeft + mWaveLineWidth * 4 + mWaveLineInterval * 3,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight1 + mLineHeight1Offset) / 2);
            RectF line4 = new RectF(
                    waveLeft + mWaveLineWidth * 4 + mWaveLineInterval * 4,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight0 + mLineHeight0Offset) / 2,
                    waveLeft + mWaveLineWidth * 5 + mWaveLineInterval * 4,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight0 + mLineHeight0Offset) / 2);
            RectF line5 = new RectF(
                    waveLeft + mWaveLineWidth * 5 + mWaveLineInterval * 5,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight0 + mLineHeight0Offset) / 2,
                    waveLeft + mWaveLineWidth * 6 + mWaveLineInterval * 5,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight0 + mLineHeight0Offset) / 2);
            RectF line6 = new RectF(
                    waveLeft + mWaveLineWidth * 6 + mWaveLineInterval * 6,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight1 + mLineHeight1Offset) / 2,
                    waveLeft + mWaveLineWidth * 7 + mWaveLineInterval * 6,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight1 + mLineHeight1Offset) / 2);
            RectF line7 = new RectF(
                    waveLeft + mWaveLineWidth * 7 + mWaveLineInterval * 7,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight2 + mLineHeight2Offset) / 2,
                    waveLeft + mWaveLineWidth * 8 + mWaveLineInterval * 7,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight2 + mLineHeight2Offset) / 2);
            RectF line8 = new RectF(
                    waveLeft + mWaveLineWidth * 8 + mWaveLineInterval * 8,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight1 + mLineHeight1Offset) / 2,
                    waveLeft + mWaveLineWidth * 9 + mWaveLineInterval * 8,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight1 + mLineHeight1Offset) / 2);
            RectF line9 = new RectF(
                    waveLeft + mWaveLineWidth * 9 + mWaveLineInterval * 9,
                    mBubblePaddingTop + mBubbleHeight / 2 - (mWaveFrame0LineHeight0 + mLineHeight0Offset) / 2,
                    waveLeft + mWaveLineWidth * 10 + mWaveLineInterval * 9,
                    mBubblePaddingTop + mBubbleHeight / 2 + (mWaveFrame0LineHeight0 + mLineHeight0Offset) / 2);

            // A corner radius of half the bar width rounds the bar ends; integer division
            // truncates it, so a width of 5 gives a radius of 2.
            canvas.drawRoundRect(line0, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
            canvas.drawRoundRect(line1, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
            canvas.drawRoundRect(line2, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
            canvas.drawRoundRect(line3, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
            canvas.drawRoundRect(line4, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
            canvas.drawRoundRect(line5, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
            canvas.drawRoundRect(line6, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
            canvas.drawRoundRect(line7, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
            canvas.drawRoundRect(line8, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
            canvas.drawRoundRect(line9, mWaveLineWidth / 2, mWaveLineWidth / 2, mShapePaint);
        }
    }


    protected boolean isDrawWave() {
        // Only draw types 0 and 1 show the bars. Any other type skips them, but the parent drawing
        // in drawWave still happens.
        return mDrawType == 0 || mDrawType == 1;
    }

    @Override
    protected void initBubblePadding(Context context) {
        super.initBubblePadding(context);
        // The bottom padding set by the parent is replaced here with this class's own dimension.
        mBubblePaddingBottom = (int) context.getResources().getDimension(
                R.dimen.bubble_to_bottom);
    }

    @Override
    protected void initBubbleDecoration(Context context) {
        super.initBubbleDecoration(context);

        // The int casts truncate every dimension to whole pixels, so the bar edges and heights
        // computed in drawWave are integers before the float RectF is built.
        mWaveLineWidth = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_line_width);
        mWaveLineInterval = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_line_interval);
        mWaveToLeftRec = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_to_left_rect);
        mWaveVectorWidth = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_width);
        mWaveVectorHeight = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_height);
        // These six heights fix the two frames of the wave; a subclass's offset of frame1 minus
        // frame0 can be negative if a frame-1 height is smaller.
        mWaveFrame0LineHeight0 = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_frame0_line_0);
        mWaveFrame0LineHeight1 = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_frame0_line_1);
        mWaveFrame0LineHeight2 = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_frame0_line_2);
        mWaveFrame1LineHeight0 = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_frame1_line_0);
        mWaveFrame1LineHeight1 = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_frame1_line_1);
        mWaveFrame1LineHeight2 = (int) context.getResources().getDimension(
                R.dimen.bubble_wave_frame1_line_2);
    }
}
