/*
 * Lets a host view clip its drawing to a rounded rectangle and optionally paint a border ring
 * around it. The host calls onLayout after its own layout to size the rectangle and rebuild the
 * clip path, then calls draw before super.draw, so the border is painted first and the host's
 * content is clipped inside it.
 */
package com.miui.notes.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

public class RoundRadiusHelper {

    private static final String TAG = "RoundRadiusHelper";

    private Path mRoundPath;
    private float mRoundRadius;
    private RectF mRectF;
    private float mBorderWidth;
    private Paint mBorderPaint;

    public RoundRadiusHelper(float roundRadius, float borderWidth, int borderColor){
        mRoundRadius = roundRadius;
        mBorderWidth = borderWidth;
        if (mRoundRadius <= 0){
            throw new IllegalStateException("RoundRadius be greater than 0");
        }

        mBorderPaint = new Paint();
        mBorderPaint.setColor(borderColor);
    }

    /**
     * please invoke this method in childview's onLayout function like this
     *           @Override
     *           protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
     *           super.onLayout(changed, left, top, right, bottom);
     *           mRoundRadiusHelper.onLayout(this);
     *           }
     */
    protected void onLayout(View v){
        // With no usable size the previous path, if any, is kept; a radius larger than the view
        // only logs a warning and layout goes on.
        if (v.getWidth() <= 0 || v.getHeight() == 0){
            Log.w(TAG,"Can not be clip to round radius view");
            return;
        }
        if (mRoundRadius  > v.getWidth()){
            Log.w(TAG,"Radius is greater than view width()");
        }
        if (mRoundRadius > v.getHeight()){
            Log.w(TAG,"Radius is greater than view width()");
        }
        if (mRectF == null){
            mRectF = new RectF();
            mRectF.set(0,0,v.getMeasuredWidth(), v.getMeasuredHeight());
        } else if ((mRectF.bottom != v.getMeasuredHeight() || mRectF.right != v.getMeasuredWidth())){
            mRectF.set(0,0,v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        if (mRoundPath == null){
            mRoundPath = new Path();
        }else if (!mRoundPath.isEmpty()){
            mRoundPath.reset();
        }
        // The clip path is inset by the border width on each side: a 200x100 view with border 2
        // and radius 20 clips to (2,2)-(198,98).
        mRoundPath.addRoundRect(
                mRectF.left + mBorderWidth,
                mRectF.top + mBorderWidth,
                mRectF.right - mBorderWidth,
                mRectF.bottom - mBorderWidth,
                mRoundRadius, mRoundRadius, Path.Direction.CW);
    }

    /**
     * please use this method in childView draw() like this
     *           @Override
     *           public void draw(Canvas canvas) {
     *           mRoundRadiusHelper.draw(canvas);
     *           super.draw(canvas);
     *           }
     */
    public void draw(Canvas canvas) {
        if (mBorderWidth > 0 && mRectF != null) {
            // The paint keeps its default fill style, so this fills the whole bounds with radius
            // plus one; after the inset clip only a ring of the border width shows, 2 pixels in
            // the example above.
            canvas.drawRoundRect(mRectF,mRoundRadius + 1, mRoundRadius + 1, mBorderPaint);
        }
        if (mRoundPath != null && !mRoundPath.isEmpty()) {
            canvas.clipPath(mRoundPath);
        }
    }
}
