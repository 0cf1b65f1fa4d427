/*
 * Measures the text view's laid-out lines into one thin rectangle per line, wraps them in a
 * StrikeItem that it adds to the view's strikeItems list, and animates that item's progress from 0
 * to 1 while invalidating the view on each frame. The setters only store values, so they must be
 * called before strikeThrough, which reads them. changeStrikeStyle fades the colour of the current
 * item, and clearStrikeThrough stops both animators and takes the item back out of the view's
 * list.
 */
package com.miui.common.view.StrikeTextView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.text.Layout;

import strike.StrikeItem;

import java.util.ArrayList;

/**
 * Animates a strike line over a {@link StrikeTextView}'s text, line after line, over totalTime
 * ms. With cutTextEdge the strike covers each line's text only, else the whole text width.
 */
public class StrikeThroughPainting {
    private final StrikeTextView mTextView;
    private StrikeItem mItem;
    private int mColor;
    private boolean mCutTextEdge;
    private float mStrokeWidth = 2.0f;
    private long mTotalTime = 300;
    private Runnable mCallback;
    private ValueAnimator mStrikeAnimator;
    private ValueAnimator mStyleAnimator;

    public StrikeThroughPainting(StrikeTextView textView) {
        mTextView = textView;
        // Without a call to color(), the strike takes the colour the text has when this object is
        // built.
        mColor = textView.getCurrentTextColor();
    }

    public StrikeThroughPainting cutTextEdge(boolean cutTextEdge) {
        mCutTextEdge = cutTextEdge;
        return this;
    }

    public StrikeThroughPainting color(int color) {
        mColor = color;
        return this;
    }

    public StrikeThroughPainting strokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        return this;
    }

    public StrikeThroughPainting totalTime(long totalTime) {
        mTotalTime = totalTime;
        return this;
    }

    /** Runs once the strike has been drawn to its end. */
    public StrikeThroughPainting callback(Runnable callback) {
        mCallback = callback;
        return this;
    }

    public void strikeThrough() {
        Layout layout = mTextView.getLayout();
        if (layout == null) {
            // Before the first layout pass there are no lines to measure, so the call is retried
            // from the view's message queue until a layout exists.
            mTextView.post(this::strikeThrough);
            return;
        }
        // Clearing first stops any running strike and removes its item, so two calls in a row
        // leave one item in the view's list, not two.
        clearStrikeThrough();
        mItem = new StrikeItem(measureLines(layout), mColor, mStrokeWidth);
        mItem.active = true;
        if (mTextView.strikeItems == null) {
            mTextView.strikeItems = new ArrayList();
        }
        mTextView.strikeItems.add(mItem);
        mStrikeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(mTotalTime);
        mStrikeAnimator.addUpdateListener(animation -> {
            mItem.progress = (float) animation.getAnimatedValue();
            mTextView.invalidate();
        });
        mStrikeAnimator.addListener(new AnimatorListenerAdapter() {
            // An animator also calls onAnimationEnd after a cancel, so this flag keeps the
            // callback from running when clearStrikeThrough or a new strike stops the animation
            // early.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && mCallback != null) {
                    mCallback.run();
                }
            }
        });
        mStrikeAnimator.start();
    }

    /** Turns the strike's colour to {@code color} over {@code duration} ms. */
    public void changeStrikeStyle(long duration, int color) {
        if (mStyleAnimator != null) {
            mStyleAnimator.cancel();
        }
        // The fade starts from mColor, which holds the colour the last frame reached, so a change
        // that interrupts another continues from where it stopped.
        mStyleAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mColor, color);
        mStyleAnimator.setDuration(duration);
        mStyleAnimator.addUpdateListener(animation -> {
            mColor = (int) animation.getAnimatedValue();
            // With no strike drawn, only mColor changes, and a later strikeThrough picks up the
            // new colour.
            if (mItem != null) {
                mItem.setColor(mColor);
            }
            mTextView.invalidate();
        });
        mStyleAnimator.start();
    }

    public void clearStrikeThrough() {
        cancel();
        if (mItem != null && mTextView.strikeItems != null) {
            mTextView.strikeItems.remove(mItem);
        }
        mItem = null;
        mTextView.invalidate();
    }

    private void cancel() {
        if (mStrikeAnimator != null) {
            mStrikeAnimator.cancel();
            mStrikeAnimator = null;
        }
        if (mStyleAnimator != null) {
            mStyleAnimator.cancel();
            mStyleAnimator = null;
        }
    }

    private ArrayList<Rect> measureLines(Layout layout) {
        ArrayList<Rect> rects = new ArrayList<>();
        // Layout coordinates start at the text area, so the total left padding and the extended
        // top padding move them into the view's own coordinates.
        int left = mTextView.getTotalPaddingLeft();
        int top = mTextView.getExtendedPaddingTop();
        // For example, a stroke of 2.0 gives half 1 and a rectangle 2 px tall; a stroke of 3.0
        // rounds 1.5 up to 2 and gives 4 px.
        int half = Math.round(mStrokeWidth / 2);
        // Ascent is negative, so this lifts the line above the baseline; an ascent of -30 puts the
        // centre 9 px above the baseline.
        float strikeOffset = mTextView.getPaint().ascent() * 0.3f;
        for (int line = 0; line < layout.getLineCount(); line++) {
            int start = left + Math.round(mCutTextEdge ? layout.getLineLeft(line) : 0);
            // Without cutTextEdge every line spans the full layout width; with a left padding of
            // 16 and a width of 300, each rectangle runs from 16 to 316.
            int end = left + Math.round(mCutTextEdge ? layout.getLineRight(line) : layout.getWidth());
            int centerY = top + Math.round(layout.getLineBaseline(line) + strikeOffset);
            rects.add(new Rect(start, centerY - half, end, centerY + half));
        }
        return rects;
    }
}
