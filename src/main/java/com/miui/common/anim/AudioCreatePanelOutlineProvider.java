/*
 * Builds a rounded-rectangle outline that grows outward from a start point as progress goes from 0
 * to 1. The corner radius moves from the start radius to the end radius along the way. Callers set
 * the point and radii, then the progress. getOutline reads these fields and stores the rectangle,
 * which getDrawRect returns.
 */
package com.miui.common.anim;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.miui.common.tool.Utils;

public class AudioCreatePanelOutlineProvider extends ViewOutlineProvider {
    private float mProgress;
    private int mCenterX = 0, mCenterY = 0;
    private int mStartRadius = 0, mEndRadius = 0, mDifRadius = 0;
    private int mStartSize = 0;
    private Rect mDrawRect = new Rect();

    public void setProgress(float progress) {
        mProgress = progress;
    }

    public void setStartPoint(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }

    public void setRadius(int startRadius, int endRadius) {
        mStartRadius = startRadius;
        mEndRadius = endRadius;
        mDifRadius = mEndRadius - mStartRadius;
        mStartSize = startRadius;
    }

    public Rect getDrawRect() {
        return mDrawRect;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        // At progress 0 the top is mStartSize above the center, and it reaches 0 as progress nears
        // 1, clamped at 0. For example, center 400, size 20 and progress 0.5 give 400*0.5-20 =
        // 180.
        int topValue = (int) (mCenterY * (1 - mProgress)) - mStartSize;
        int top = topValue < 0 ? 0 : topValue;
        int endY = mCenterY + mCenterY - top;
        int bottom = endY > height + mEndRadius ? height + mEndRadius : endY;
        int leftValue = (int) (mCenterX * (1 - mProgress)) - mStartSize;
        int left = leftValue < 0 ? 0: leftValue;
        int rightValue;
        int endX;
        float rightDiff;
        if (!Utils.isRTL()) {
            endX = mCenterX + mCenterX - left;
            rightValue = endX > width ? width : endX;
        } else {
            // In RTL layouts the right edge moves linearly from mCenterX + mStartSize at progress
            // 0 to the full width at progress 1, capped at the width.
            rightDiff = mCenterX + mStartSize + (width - mCenterX - mStartSize) * mProgress;
            rightValue = (int) rightDiff > width ? width : (int) rightDiff;
        }
        final int right = rightValue;
        mDrawRect.set(left, top, right, bottom);
        int radius = mStartRadius + (int) (mProgress * mDifRadius);
        outline.setRoundRect(mDrawRect, radius);
    }
}
