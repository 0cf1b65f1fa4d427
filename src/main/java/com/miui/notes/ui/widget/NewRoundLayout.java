/*
 * LinearLayout that clips everything it draws, children included, to a rounded rectangle covering
 * its measured size. onLayout keeps the bounds rectangle and drops the cached path when the size
 * changes, setRoundRadius drops it when the radii change, and draw rebuilds it lazily before
 * clipping inside a saved canvas state.
 */
package com.miui.notes.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NewRoundLayout extends LinearLayout {


    private float[] mRadii;
    private float mRoundRadius = 36;
    private Path mRoundPath;
    private RectF mRectF;
    private boolean mIsClip;


    public NewRoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initRoundPath(){
        if (mRoundPath == null){
            mRoundPath = new Path();
            if (mRadii != null){
                // No array gives the default 36 on every corner, one value is used for all
                // corners, eight values go to the per-corner Path overload, and any other length
                // disables clipping.
                if (mRadii.length == 1){
                    mRoundPath.addRoundRect(mRectF, mRadii[0], mRadii[0], Path.Direction.CW);
                    mIsClip = true;
                } else if (mRadii.length == 8){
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
        if (mRectF == null){
            mRectF = new RectF();
            mRectF.set(0,0,getMeasuredWidth(), getMeasuredHeight());
        } else if ((mRectF.bottom != getMeasuredHeight() || mRectF.right != getMeasuredWidth())){
            mRectF.set(0,0,getMeasuredWidth(), getMeasuredHeight());
            mRoundPath = null;
        }
    }

    public void setRoundRadius(float[] radius){
        if (radius != null){
            mRadii = radius;
            mRoundPath = null;
            invalidate();
        } else {
            // A null argument stores an empty array, which the next path rebuild treats as no
            // clipping.
            mRadii = new float[0];
        }
    }

    @Override
    public void draw(Canvas canvas) {
        initRoundPath();
        int saveCount = canvas.save();
        if (mIsClip) {
            canvas.clipPath(mRoundPath);
        }
        super.draw(canvas);
        // Restoring the saved state keeps the clip from affecting whatever the canvas draws after
        // this view.
        canvas.restoreToCount(saveCount);
    }
}
