/*
 * Drives a bubble's two animations through one ValueAnimator field. One is a single 300 ms integer
 * ramp that resizes the drawable up to a target value. The other is an endlessly reversing 300 ms
 * float from 0 to 1 that moves the wave bars between their two frame heights. Each start method
 * adds the caller's listener next to its own update and end handlers, so the caller sees every
 * frame after the geometry has changed. stopAnim cancels the running animator, which fires the end
 * handlers, and then drops it.
 */
package com.miui.richeditor.style.audio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.miui.common.tool.UIUtils;
import com.miui.richeditor.style.BaseAudioPlayListener;

import miuix.view.animation.SineEaseInOutInterpolator;

public class NormalAudioSpanDrawable extends WaveBubbleDrawable {
    protected ValueAnimator mValueAnimator;

    public NormalAudioSpanDrawable(int bgRid, int type) {
        super(bgRid, type);
    }

    @Override
    public void initStyle(int bgRid) {
        // On PC density the resource id passed in is replaced by 10 before the base style setup
        // runs.
        if (UIUtils.isPcDensity(mContext)) {
            bgRid = 10;
        }
        super.initStyle(bgRid);
    }

    @Override
    public void stopAnim() {
        if (mValueAnimator != null) {
            // Cancelling before the listeners are removed lets the cancel and end handlers run, so
            // the bubble settles in its end state. Nulling the field makes a second stop do
            // nothing.
            mValueAnimator.cancel();
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.removeAllListeners();
            mValueAnimator = null;
        }
    }

    @Override
    public void startIncreaseAnim(int increase, BaseAudioPlayListener listener) {
        // The target is kept in a field because both the update handler and onIncreaseAnimEnd read
        // it.
        mIncreaseTime = increase;
        mValueAnimator = ValueAnimator.ofInt(0, mIncreaseTime);
        mValueAnimator.setDuration(300);
        mValueAnimator.setRepeatCount(0);
        mValueAnimator.setInterpolator(new SineEaseInOutInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The frame that reaches the target goes through onIncreaseAnimEnd; any other
                // frame resizes to the value in between and resets the bounds to the new width and
                // height.
                int value = (int) valueAnimator.getAnimatedValue();
                if (value == mIncreaseTime) {
                    onIncreaseAnimEnd();
                } else {
                    updateDimension(value);
                    setBounds(0, 0, mRectWidth, mRectHeight);
                }
                listener.onAnimationUpdate(valueAnimator);
            }
        });
        // The caller's listener is added before the internal adapter, so it hears start, end and
        // cancel first.
        mValueAnimator.addListener(listener);
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled ramp still jumps to the full target size.
                onIncreaseAnimEnd();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onIncreaseAnimEnd();
            }
        });
        mValueAnimator.start();
    }

    @Override
    public void startPlayAnim(BaseAudioPlayListener listener) {
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        // With REVERSE and INFINITE, progress swings 0 to 1 to 0 every 600 ms until it is
        // cancelled.
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mValueAnimator.setInterpolator(new SineEaseInOutInterpolator());
        mValueAnimator.setDuration(300);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                updateOffset(value);
                listener.onAnimationUpdate(valueAnimator);
            }
        });
        mValueAnimator.addListener(listener);
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onPlayAnimEnd();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onPlayAnimEnd();
            }
        });
        mValueAnimator.start();
    }

    /**
     * Each offset is a fraction of the gap between the frame-1 and frame-0 heights. For example,
     * heights 10 and 30 at progress 0.5 give an offset of (int)(20 * 0.5) = 10, so drawWave draws
     * that bar 20 tall. The int cast truncates toward zero.
     */
    private void updateOffset(float progress) {
        mLineHeight0Offset = (int) ((mWaveFrame1LineHeight0 - mWaveFrame0LineHeight0) * progress);
        mLineHeight1Offset = (int) ((mWaveFrame1LineHeight1 - mWaveFrame0LineHeight1) * progress);
        mLineHeight2Offset = (int) ((mWaveFrame1LineHeight2 - mWaveFrame0LineHeight2) * progress);
    }

    @Override
    public void onIncreaseAnimEnd() {
        // Without text the draw type is set to 0, which isDrawWave counts as a wave type.
        if (!isDrawText()) {
            mDrawType = 0;
        }
        updateDimension(mIncreaseTime);
        setBounds(0, 0, mRectWidth, mRectHeight);
    }

    @Override
    public void onPlayAnimEnd() {
        // Zero offsets put every bar back at its frame-0 height.
        updateOffset(0);
    }
}
