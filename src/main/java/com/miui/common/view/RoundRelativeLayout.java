/*
 * Clips this layout's own drawing and its children to a rounded rectangle the size of its measured
 * bounds. onLayout keeps that rectangle in mRectF, and draw() lazily builds mRoundPath from it
 * together with the radii. Both a size change and setRoundRadius clear the cached path so the next
 * draw rebuilds it. draw relies on onLayout having set mRectF before the path is first built.
 */
package com.miui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {
    /**
     * Uniform corner radius used only while no radii array has been set.
     */
    private float mRoundRadius = 36.0f;
    private boolean mIsClip;
    private float[] mRadii;
    private Path mRoundPath;
    private RectF mRectF;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initRoundPath() {
        if (mRoundPath == null) {
            mRoundPath = new Path();
            // One value rounds all corners alike; eight values give an x/y pair for each corner.
            // Any other length, including the empty array set for null, turns clipping off.
            if (mRadii != null) {
                if (mRadii.length == 1) {
                    mRoundPath.addRoundRect(mRectF, mRadii[0], mRadii[0], Path.Direction.CW);
                    mIsClip = true;
                } else if (mRadii.length == 8) {
                    mRoundPath.addRoundRect(mRectF, mRadii, Path.Direction.CW);
                    mIsClip = true;
                } else {
                    mIsClip = false;
                }
            } else {
                mRoundPath.addRoundRect(mRectF, mRoundRadius, mRoundRadius, Path.Direction.CW);
                mIsClip = true;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mRectF == null) {
            mRectF = new RectF();
            mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        } else if (mRectF.bottom != getMeasuredHeight() || mRectF.right != getMeasuredWidth()) {
            mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            mRoundPath = null;
        }
    }

    public void setRoundRadius(float[] radius) {
        if (radius != null) {
            mRadii = radius;
            mRoundPath = null;
            invalidate();
        } else {
            // Null becomes an empty array rather than falling back to mRoundRadius, so a null
            // argument disables clipping.
            mRadii = new float[0];
            mRoundPath = null;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        initRoundPath();
        if (mIsClip) {
            // Saving and restoring keeps the clip from affecting whatever the canvas draws after
            // this view.
            int saveCount = canvas.save();
            canvas.clipPath(mRoundPath);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }
}
