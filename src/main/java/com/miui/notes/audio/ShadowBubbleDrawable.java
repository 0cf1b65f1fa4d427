/*
 * Adds outer padding, read from dimension resources, around the base bubble, and fills that padded
 * area with a three-piece shadow image. Because initBubblePadding runs inside the base
 * constructor, the padding is already part of mRectWidth, mRectHeight and the bounds when
 * construction ends. drawShadow scales the start and end caps to the rect height and stretches a
 * middle piece between them.
 */
package com.miui.notes.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.miui.notes.R;

public class ShadowBubbleDrawable extends WaveBubbleDrawable {

    public ShadowBubbleDrawable(Context context, int increaseTime, int drawType) {
        super(context, increaseTime, drawType);
    }

    public ShadowBubbleDrawable(Context context, int increaseTime, int waveType, int drawType) {
        super(context, increaseTime, waveType, drawType);
    }

    public ShadowBubbleDrawable(Context context) {
        super(context);
    }

    @Override
    protected void initBubblePadding(Context context) {
        super.initBubblePadding(context);
        mBubblePaddingTop = (int) context.getResources().getDimension(R.dimen.bubble_to_top);
        mBubblePaddingBottom = (int) context.getResources().getDimension(R.dimen.bubble_to_bottom);
        mBubblePaddingStart = (int) context.getResources().getDimension(R.dimen.bubble_to_start);
        mBubblePaddingEnd = (int) context.getResources().getDimension(R.dimen.bubble_to_end);
    }

    @Override
    protected void drawShadow(Canvas canvas) {
        super.drawShadow(canvas);
        // start
        Drawable start = mContext.getDrawable(R.drawable.ic_bubble_shadow_start);
        // Caps keep their aspect ratio at the rect height. For example, a 40x60 cap in a 120 px
        // rect gives a scale of 0.5 and a width of 80.
        float scale = (float) start.getIntrinsicHeight() / mRectHeight;
        int startWidth = (int) (start.getIntrinsicWidth() / scale);
        start.setBounds(0, 0, startWidth, mRectHeight);
        start.draw(canvas);
        // end
        Drawable end = mContext.getDrawable(R.drawable.ic_bubble_shadow_end);
        float scaleEnd = (float) end.getIntrinsicHeight() / mRectHeight;
        int endWidth = (int) (end.getIntrinsicWidth() / scaleEnd);
        // The end cap is pinned to the rect's right edge.
        end.setBounds(mRectWidth - endWidth, 0, mRectWidth, mRectHeight);
        end.draw(canvas);
        // middle
        Drawable middle = mContext.getDrawable(R.drawable.ic_bubble_shadow_middle);
        // The middle piece stretches across the gap between the caps; all three drawables are
        // loaded again on each call.
        middle.setBounds(startWidth, 0, mRectWidth - endWidth, mRectHeight);
        middle.draw(canvas);
    }
}
