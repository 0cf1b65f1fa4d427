/*
 * Passes page-level ruler calls to a RulerOperator held in a public field, checking each time that
 * it and its Ruler exist. Until a RulerOperator is assigned from outside, every call does nothing
 * or returns false. The listener is cached here so it can be pushed onto whichever Ruler currently
 * exists. RulerOperator.enableRuler builds a new Ruler or drops the old one, so the cached
 * listener is attached again after each enable.
 */
package xc.engine.operate.rule;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import xc.engine.operate.touch.TouchPoint;

public class GlobalRulerOperator implements IGlobalRulerOperator {

    public RulerOperator mRulerOperator;
    public IGlobalRulerListener mGlobalRulerListener;

    public boolean mEnable = false;

    @Override
    public void setGlobalRulerListener(IGlobalRulerListener globalRulerListener) {
        mGlobalRulerListener = globalRulerListener;
        // The listener reaches a Ruler at once only if one exists; otherwise enableRuler attaches
        // it later.
        if (mRulerOperator != null && mRulerOperator.mRuler != null) {
            mRulerOperator.mRuler.mGlobalRulerListener = globalRulerListener;
        }
    }

    @Override
    public void enableRuler(boolean enable) {
        mEnable = enable;
        if (mRulerOperator != null) {
            mRulerOperator.enableRuler(enable);
            if (mRulerOperator.mRuler != null && mGlobalRulerListener != null) {
                // Needed because enabling replaced the Ruler, and the new instance has no listener
                // yet.
                mRulerOperator.mRuler.mGlobalRulerListener = mGlobalRulerListener;
            }
        }
    }

    @Override
    public boolean isEnable() {
        // Reads the wrapped operator's flag, not this class's mEnable, so this stays false with no
        // operator even after enableRuler(true).
        if(mRulerOperator != null){
            return mRulerOperator.mEnable;
        }
       return false;
    }

    @Override
    public boolean isAdsorbent() {
        if(mRulerOperator != null){
            return mRulerOperator.isAdsorbent();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRulerOperator != null && mRulerOperator.mRuler != null) {
            return mRulerOperator.mRuler.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean convertTouchPoint(TouchPoint point, MotionEvent event) {
        if (mRulerOperator != null && mRulerOperator.mRuler != null) {
            // Only the point is passed on; the MotionEvent argument is not used.
            return mRulerOperator.mRuler.convertTouchPoint(point);
        }
        return false;
    }

    @Override
    public void onSizeChanged(float w, float h) {
        if (mRulerOperator != null && mRulerOperator.mRuler != null) {
            mRulerOperator.mRuler.onSizeChanged(w,h);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing needs the operator's enable flag and a live Ruler; the other forwarding methods
        // check only for the Ruler.
        if (mRulerOperator != null && mRulerOperator.mEnable) {
            if(mRulerOperator.mRuler != null){
                mRulerOperator.mRuler.onDraw(canvas);
            }
        }
    }

    @Override
    public void setGlobalOffset(RectF rectF) {
        if (mRulerOperator != null && mRulerOperator.mRuler != null) {
            mRulerOperator.mRuler.setCurrentPageOffset(rectF);
        }
    }
}
