/*
 * Draws an audio bubble and keeps its playback and recording animation state, reading geometry,
 * paint and style fields inherited from WaveBubbleDrawable. Layout helpers place the play icon,
 * time text, wave strip and trash icon in left-to-right coordinates and mirror them across
 * mRectWidth when isRtl() is true. The touch tests apply the same mirror, so hit areas line up
 * with what draw() paints. The play animator moves mPointerOffset from its current value to the
 * wave width, and bars left of the pointer are drawn as played. The record animator varies only
 * three bar-height offsets, and while recording draw() paints just the pulsing bars.
 */
package com.miui.richeditor.style.audio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.style.BaseAudioPlayListener;

/**
 * Audio bubble of the editor: play icon, time, wave bars with a progress pointer and a trash icon.
 * While recording the bars pulse; while playing the played part of the wave follows mPointerOffset.
 * Touch tests take x in drawable coordinates, measured from the bubble's left edge.
 */
public class AnimAudioSpanDrawable extends WaveBubbleDrawable {
    /**
     * One 0 to 1 to 0 pulse of the recording bars lasts this many milliseconds and then repeats.
     */
    private static final int RECORD_ANIM_DURATION = 600;

    protected int mThemeId;
    protected Bitmap mDisableTrashIcon;
    protected Bitmap mPlayStatusBmp;
    protected Bitmap mStopStatusBmp;
    protected Bitmap mMoveIndicatorBmp;
    /**
     * mContentStart insets the play icon from the bubble's start, and mContentEnd insets the trash
     * icon from its end; both are read from the same dimension.
     */
    protected int mContentStart;
    protected int mContentEnd;
    protected int mTextPaddingStart;
    protected int mWavePaddingStart;
    protected int mTmpWidth;
    protected int mPointerWidth;
    protected int mWaveFrame0LineHeight3;
    protected int mWaveFrame0LineHeight4;
    protected int mWaveFrame0LineHeight5;
    protected int mWaveFrame0LineHeight6;
    /**
     * Base heights of the recording bars; the record animator adds offsets to these.
     */
    protected int mWaveTmpFrame0LineHeight0;
    protected int mWaveTmpFrame0LineHeight1;
    protected int mWaveTmpFrame0LineHeight2;

    /**
     * Public, so callers may also set it directly. It chooses the stop bitmap and the disabled
     * trash icon when drawing.
     */
    public boolean mIsPlaying;
    protected boolean mIsRecording;
    /**
     * When set, played bars keep their colour and the move indicator is drawn at the pointer even
     * while playback is not running.
     */
    protected boolean mNeedShowGesturePointer;
    protected ValueAnimator mPlayAnimator;
    protected ValueAnimator mRecordAnimator;

    public AnimAudioSpanDrawable(int increaseTime, int drawType, int themeId, int viewWidth) {
        super(increaseTime, drawType);
        updateBaseDimen(mContext, viewWidth);
        mThemeId = themeId;
        initStyle(themeId);
        // onUpdateTheme tints every bitmap and the background paint from mStyle colours, so it
        // runs after initStyle.
        onUpdateTheme(themeId);
        // A non-positive width skips setViewWidth and keeps the size computed so far.
        if (viewWidth > 0) {
            setViewWidth(viewWidth);
        }
        // Bounds are set last so they pick up the rect size after any setViewWidth call.
        setBounds(0, 0, mRectWidth, mRectHeight);
    }

    @Override
    public void onUpdateTheme(int theme) {
        mThemeId = theme;
        // Recreates every bitmap so a theme change re-tints all of them. Setting mDensityDpi on
        // each keeps canvas drawing at the intended scale.
        mDisableTrashIcon = createDisableTrashIcon();
        mDisableTrashIcon.setDensity(mDensityDpi);
        mTrashIcon = createTrashIcon();
        mTrashIcon.setDensity(mDensityDpi);
        mPaint.setColor(mStyle.bgColor);
        mPlayStatusBmp = createStatusBitmap(R.drawable.ic_bubble_play_status_bg_default);
        mStopStatusBmp = createStatusBitmap(R.drawable.ic_bubble_stop_status_bg_default);
        mMoveIndicatorBmp = createStatusBitmap(R.drawable.ic_bubble_audio_move_indicator_bg_default);
    }

    private Bitmap createStatusBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(mContext, resId);
        drawable.setTint(mStyle.contentColor);
        Bitmap bitmap = UIUtils.drawableToBitmap(drawable);
        bitmap.setDensity(mDensityDpi);
        return bitmap;
    }

    public void updateBaseDimen(Context context, int size) {
        mContentStart = (int) context.getResources().getDimension(R.dimen.audio_span_padding_start_and_end_level3);
        mContentEnd = mContentStart;
        mTextPaddingStart = (int) context.getResources().getDimension(R.dimen.audio_span_text_padding_start_level3);
        mWavePaddingStart = (int) context.getResources().getDimension(R.dimen.bubble_wave_to_left_rect);
        mTmpWidth = (int) context.getResources().getDimension(R.dimen.bubble_wave_width);
        mPointerWidth = (int) context.getResources().getDimension(R.dimen.audio_span_single_wave_width);
        // These extra heights reuse the inherited frame heights, which gives drawWave a
        // seven-height repeating pattern.
        mWaveFrame0LineHeight3 = mWaveFrame1LineHeight0;
        mWaveFrame0LineHeight4 = mWaveFrame1LineHeight1;
        mWaveFrame0LineHeight5 = mWaveFrame1LineHeight2;
        mWaveFrame0LineHeight6 = mWaveFrame0LineHeight1;
        mWaveTmpFrame0LineHeight0 = mWaveFrame1LineHeight0;
        mWaveTmpFrame0LineHeight1 = mWaveFrame1LineHeight1;
        mWaveTmpFrame0LineHeight2 = mWaveFrame1LineHeight2;
    }

    protected Bitmap createDisableTrashIcon() {
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_audio_bubble_delete);
        drawable.setTint(mStyle.trashUnselectedColor);
        return UIUtils.drawableToBitmap(drawable);
    }

    // ---- layout, in LTR drawable coordinates ----

    protected int getPlayIconRight() {
        // Right edge of the play icon. With no bitmap yet, the icon counts as zero wide. Example:
        // padding 8, content start 12 and an icon 24 wide give 44.
        return mBubblePaddingStart + mContentStart + (mPlayStatusBmp == null ? 0 : mPlayStatusBmp.getWidth());
    }

    protected int getTrashIconLeft() {
        // Left edge of the trash icon, measured back from the bubble's right end by the end inset
        // and the icon width.
        return mBubblePaddingStart + mBubbleWidth - mContentEnd - (mTrashIcon == null ? 0 : mTrashIcon.getWidth());
    }

    public int getTouchLeftPadding() {
        // Left edge of the wave strip and the origin for both mPointerOffset and bar 0. It adds
        // the play icon, the text padding, the span from mTextToLeftBound to mTextToRightRect, and
        // the wave gap.
        return getPlayIconRight() + mTextPaddingStart + mTextToRightRect - mTextToLeftBound + mWavePaddingStart;
    }

    public int getWaveTotalWidth() {
        // Floored at 1 so the result is never zero. This keeps restartPlayAnim from dividing by
        // zero and keeps the pointer clamp valid on a very narrow bubble.
        return Math.max(getTrashIconLeft() - mWavePaddingStart - getTouchLeftPadding(), 1);
    }

    private int toLtr(int x) {
        // Mirrors x across the bubble width in RTL so every test below works in LTR terms.
        // Example: with width 300, x 20 becomes 280.
        return isRtl() ? mRectWidth - x : x;
    }

    public boolean isTouchPlayIcon(int x) {
        x = toLtr(x);
        // The play hit area reaches past the icon into the text padding, so the target is wider
        // than the icon itself.
        return x >= 0 && x < getPlayIconRight() + mTextPaddingStart;
    }

    public boolean isTouchWave(int x) {
        x = toLtr(x);
        // Both ends are inclusive. Together with isTouchWaveLeft and isTouchWaveRight, this splits
        // any x into exactly one of three parts.
        return x >= getTouchLeftPadding() && x <= getTouchLeftPadding() + getWaveTotalWidth();
    }

    public boolean isTouchWaveLeft(int x) {
        return toLtr(x) < getTouchLeftPadding();
    }

    public boolean isTouchWaveRight(int x) {
        return toLtr(x) > getTouchLeftPadding() + getWaveTotalWidth();
    }

    public boolean isTrashIconClicked(int x) {
        x = toLtr(x);
        // The trash hit area starts exactly where the wave strip ends, so an x on that boundary
        // counts as both a wave hit and a trash hit. The order in which callers test decides which
        // one wins.
        return x >= getTrashIconLeft() - mWavePaddingStart && x <= mBubblePaddingStart + mBubbleWidth;
    }

    // ---- state ----

    public void setPlayStatus(boolean playing) {
        mIsPlaying = playing;
    }

    public void setNeedShowGesturePointer(boolean show) {
        mNeedShowGesturePointer = show;
    }

    public void updateOffset(int offset) {
        // Clamps the offset to 0..wave width, so a drag past either end pins the pointer. Example:
        // with width 200, an offset of 250 gives 200.
        mPointerOffset = Math.max(0, Math.min(offset, getWaveTotalWidth()));
    }

    // ---- animations ----

    @Override
    public void startIncreaseAnim(int increase, BaseAudioPlayListener listener) {
        // The bubble takes its final width for the new time at once; the short animator hands the
        // listener its update and end callbacks.
        mIncreaseTime = increase;
        updateDimension(increase);
        setBounds(0, 0, mRectWidth, mRectHeight);
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(300);
        if (listener != null) {
            animator.addUpdateListener(listener);
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    public void startPlayAnim(BaseAudioPlayListener listener) {
        // mIncreaseTime is multiplied by 1000 to get the animator's milliseconds for the whole
        // clip, with the pointer starting at 0.
        startPlayAnimAfterMoveRestart(listener, mIncreaseTime * 1000);
    }

    public void restartPlayAnim(BaseAudioPlayListener listener) {
        // Resumes from the pointer with the part of the clip that is left.
        int total = getWaveTotalWidth();
        // Long arithmetic keeps the product from overflowing before the division. Example: a 10 s
        // clip, wave 200 and pointer 50 give 10000 * 150 / 200 = 7500 ms.
        startPlayAnimAfterMove(listener, (int) ((long) mIncreaseTime * 1000 * (total - mPointerOffset) / total));
    }

    public void startPlayAnimAfterMoveRestart(BaseAudioPlayListener listener, int duration) {
        // Rewinds the pointer so the animator starts from the wave's left edge.
        mPointerOffset = 0;
        startPlayAnimAfterMove(listener, duration);
    }

    public void startPlayAnimAfterMove(BaseAudioPlayListener listener, int duration) {
        // Removes the old animator's update listeners before cancelling it, so it stops moving the
        // pointer. Its other listeners stay attached and still receive the cancel and end
        // callbacks.
        cancelPlayAnimator();
        mIsPlaying = true;
        // Runs from the current pointer to the end of the strip, so the duration passed in has to
        // cover only the part that is left.
        mPlayAnimator = ValueAnimator.ofInt(mPointerOffset, getWaveTotalWidth());
        // Negative values are raised to 0 because ValueAnimator throws on a negative duration.
        mPlayAnimator.setDuration(Math.max(duration, 0));
        mPlayAnimator.setInterpolator(new LinearInterpolator());
        mPlayAnimator.addUpdateListener(animation -> {
            mPointerOffset = (int) animation.getAnimatedValue();
            if (listener != null) {
                listener.onAnimationUpdate(animation);
            }
        });
        mPlayAnimator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel so that the end callback which follows a cancel does not reset the
            // pointer; only a natural finish reaches onPlayAnimEnd.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    onPlayAnimEnd();
                }
            }
        });
        if (listener != null) {
            mPlayAnimator.addListener(listener);
        }
        mPlayAnimator.start();
        if (listener != null) {
            listener.onAnimStateChanged(true);
        }
    }

    @Override
    public void onPlayAnimEnd() {
        // Rewinds the pointer and hides the indicator, so the next draw shows every bar as
        // unplayed.
        mIsPlaying = false;
        mNeedShowGesturePointer = false;
        mPointerOffset = 0;
    }

    public void pauseAnim() {
        mIsPlaying = false;
        // Pausing keeps the animator and all its listeners in mPlayAnimator, unlike
        // pauseAnimAndRemoveListener.
        if (mPlayAnimator != null && mPlayAnimator.isRunning()) {
            mPlayAnimator.pause();
        }
    }

    public void pauseAnimAndRemoveListener() {
        // The pointer stays where it is; a later start resumes from it.
        if (mPlayAnimator != null) {
            // Every listener is removed first, so the cancel fires no callbacks and the end
            // handler cannot reset the pointer.
            mPlayAnimator.removeAllUpdateListeners();
            mPlayAnimator.removeAllListeners();
            mPlayAnimator.cancel();
            mPlayAnimator = null;
        }
        mIsPlaying = false;
    }

    private void cancelPlayAnimator() {
        if (mPlayAnimator != null) {
            mPlayAnimator.removeAllUpdateListeners();
            mPlayAnimator.cancel();
            mPlayAnimator = null;
        }
    }

    public void startPlayRecordAnim(BaseAudioPlayListener listener) {
        cancelRecordAnim();
        mIsRecording = true;
        // Each cycle rises from 0 to 1 and falls back to 0, so the repeat starts where the last
        // cycle ended and the bars show no jump.
        mRecordAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        mRecordAnimator.setDuration(RECORD_ANIM_DURATION);
        mRecordAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRecordAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // Bars 0 and 2 grow with the fraction while bar 1 shrinks, so neighbouring bars move
            // in opposite directions. Example: fraction 0.5 with base heights 10, 20 and 30 gives
            // offsets 5, 10 and 7.
            mLineHeight0Offset = (int) (mWaveTmpFrame0LineHeight0 * fraction);
            mLineHeight1Offset = (int) (mWaveTmpFrame0LineHeight1 * (1 - fraction));
            mLineHeight2Offset = (int) (mWaveTmpFrame0LineHeight2 * fraction / 2);
            if (listener != null) {
                listener.onAnimationUpdate(animation);
            }
        });
        if (listener != null) {
            mRecordAnimator.addListener(listener);
        }
        mRecordAnimator.start();
    }

    public void cancelRecordAnim() {
        // Zeroing the offsets returns the bars to their base heights for the next draw.
        mIsRecording = false;
        mLineHeight0Offset = 0;
        mLineHeight1Offset = 0;
        mLineHeight2Offset = 0;
        if (mRecordAnimator != null) {
            mRecordAnimator.removeAllUpdateListeners();
            mRecordAnimator.removeAllListeners();
            mRecordAnimator.cancel();
            mRecordAnimator = null;
        }
    }

    @Override
    public void stopAnim() {
        // Performs a full reset: it clears recording, drops the play animator without callbacks,
        // rewinds the pointer and hides the indicator.
        super.stopAnim();
        cancelRecordAnim();
        pauseAnimAndRemoveListener();
        mPointerOffset = 0;
        mNeedShowGesturePointer = false;
    }

    // ---- drawing ----

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawRoundRect(canvas);
        // While recording, the pulsing bars replace the icons, time and wave entirely.
        if (mIsRecording) {
            drawRecordingWave(canvas);
            return;
        }
        drawPlayBtn(canvas);
        drawText(canvas);
        drawWave(canvas);
        drawTrashIcon(canvas);
    }

    @Override
    protected void drawPlayBtn(Canvas canvas) {
        // The stop bitmap is shown while playing and the play bitmap otherwise.
        Bitmap bmp = mIsPlaying ? mStopStatusBmp : mPlayStatusBmp;
        if (bmp == null) {
            return;
        }
        canvas.setDensity(mDensityDpi);
        int left = mBubblePaddingStart + mContentStart;
        if (isRtl()) {
            // In RTL the left edge is mirrored, so the icon sits the same distance from the right
            // side.
            left = mRectWidth - left - bmp.getWidth();
        }
        canvas.drawBitmap(bmp, left, mBubblePaddingTop + (mBubbleHeight - bmp.getHeight()) / 2, new Paint());
    }

    @Override
    protected void drawText(Canvas canvas) {
        // The time follows the play icon; drawText measures from mTextToLeftBound.
        mTextToLeftBound = getPlayIconRight() + mTextPaddingStart;
        super.drawText(canvas);
    }

    @Override
    protected void drawWave(Canvas canvas) {
        if (!isDrawWave()) {
            return;
        }
        // Seven heights repeat along the strip, with bar i using heights[i % 7].
        int[] heights = {mWaveFrame0LineHeight0, mWaveFrame0LineHeight1, mWaveFrame0LineHeight2, mWaveFrame0LineHeight3,
                mWaveFrame0LineHeight4, mWaveFrame0LineHeight5, mWaveFrame0LineHeight6};
        int waveLeft = getTouchLeftPadding();
        int total = getWaveTotalWidth();
        int step = mWaveLineWidth + mWaveLineInterval;
        // A step of zero or less would keep the loop below from ever ending, so nothing is drawn
        // in that case.
        if (step <= 0) {
            return;
        }
        Paint played = new Paint(mPaint);
        played.setStyle(Paint.Style.FILL);
        played.setColor(mStyle.contentColor);
        Paint unplayed = new Paint(played);
        unplayed.setColor(mStyle.waveUnselectedColor);
        int centerY = mBubblePaddingTop + mBubbleHeight / 2;
        // Only whole bars that fit are drawn. Example: bar width 4, gap 4 and a wave 30 wide give
        // step 8 and bars at 0, 8, 16 and 24, since 24 + 4 = 28 fits but 32 + 4 = 36 does not.
        for (int i = 0; i * step + mWaveLineWidth <= total; i++) {
            int left = waveLeft + i * step;
            int height = heights[i % heights.length];
            if (isRtl()) {
                left = mRectWidth - left - mWaveLineWidth;
            }
            RectF bar = new RectF(left, centerY - height / 2, left + mWaveLineWidth, centerY + height / 2);
            // A bar counts as played when its left edge lies before the pointer, but only while
            // playing or showing the gesture pointer; otherwise every bar is drawn unplayed.
            boolean isPlayed = (mIsPlaying || mNeedShowGesturePointer) && i * step < mPointerOffset;
            canvas.drawRoundRect(bar, mWaveLineWidth / 2, mWaveLineWidth / 2, isPlayed ? played : unplayed);
        }
        if (mNeedShowGesturePointer && mMoveIndicatorBmp != null) {
            // The indicator is centred horizontally on the pointer position.
            int left = waveLeft + mPointerOffset - mMoveIndicatorBmp.getWidth() / 2;
            if (isRtl()) {
                left = mRectWidth - left - mMoveIndicatorBmp.getWidth();
            }
            canvas.drawBitmap(mMoveIndicatorBmp, left, mBubblePaddingTop + (mBubbleHeight - mMoveIndicatorBmp.getHeight()) / 2, new Paint());
        }
    }

    @Override
    protected void drawTrashIcon(Canvas canvas) {
        // While playing, the trash icon is drawn in its disabled tint.
        Bitmap icon = mIsPlaying ? mDisableTrashIcon : mTrashIcon;
        canvas.setDensity(mDensityDpi);
        int left = getTrashIconLeft();
        if (isRtl()) {
            left = mRectWidth - left - icon.getWidth();
        }
        canvas.drawBitmap(icon, left, mBubblePaddingTop + (mBubbleHeight - icon.getHeight()) / 2, new Paint());
    }

    /**
     * Fifteen pulsing bars centred in the bubble while recording.
     */
    protected void drawRecordingWave(Canvas canvas) {
        Paint paintWave = new Paint(mPaint);
        paintWave.setColor(mStyle.contentColor);
        paintWave.setStyle(Paint.Style.FILL);
        int[] heights = {mWaveTmpFrame0LineHeight0 + mLineHeight0Offset, mWaveTmpFrame0LineHeight1 + mLineHeight1Offset,
                mWaveTmpFrame0LineHeight2 + mLineHeight2Offset, mWaveTmpFrame0LineHeight1 + mLineHeight1Offset,
                mWaveTmpFrame0LineHeight0 + mLineHeight0Offset};
        // Fifteen bars with fourteen gaps between them. Example: width 4 and gap 4 give 116, which
        // is centred by halving the bubble's spare width.
        int contentWidth = mWaveLineWidth * 15 + mWaveLineInterval * 14;
        // Centring makes the strip symmetric, so this layout needs no RTL mirroring.
        int left = mBubblePaddingStart + (mBubbleWidth - contentWidth) / 2;
        int centerY = mBubblePaddingTop + mBubbleHeight / 2;
        for (int i = 0; i < 15; i++) {
            int x = left + (mWaveLineWidth + mWaveLineInterval) * i;
            // The five heights run bar 0, 1, 2, 1, 0 and repeat, which gives a symmetric hump
            // pattern across the fifteen bars.
            int height = heights[i % heights.length];
            canvas.drawRoundRect(new RectF(x, centerY - height / 2, x + mWaveLineWidth, centerY + height / 2),
                    mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        }
    }
}
