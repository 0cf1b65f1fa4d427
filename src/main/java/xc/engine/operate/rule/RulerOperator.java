/*
 * Owns at most one Ruler built from the PenEngine. It creates the Ruler when the ruler is enabled
 * and drops it when disabled. Size, touch and draw calls go to that Ruler, and return false or do
 * nothing while it is absent.
 */
package xc.engine.operate.rule;

import android.graphics.Canvas;
import android.view.MotionEvent;

import xc.engine.api.PenEngine;

public class RulerOperator implements IRulerOperator {

    public PenEngine mPenEngine;
    public Ruler mRuler;
    public boolean mEnable = false;

    public RulerOperator(PenEngine penEngine) {
        this.mPenEngine = penEngine;
    }

    @Override
    public void enableRuler(boolean enable) {
        mEnable = enable;
        if (enable) {
            // Each enable builds a new Ruler, so the state and listener of any earlier one are
            // lost.
            mRuler = new Ruler(mPenEngine);
        } else {
            mRuler = null;
        }
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public boolean isAdsorbent() {
        if (mRuler == null) {
            return false;
        }
        return mRuler.isAdsorbent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRuler == null) {
            return false;
        }
        return mRuler.onTouchEvent(event);
    }

    @Override
    public void onSizeChanged(float w, float h) {
        if (mRuler == null) {
            return;
        }
        mRuler.onSizeChanged(w,h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The extra mEnable check is redundant while enableRuler keeps mRuler and mEnable in step,
        // but it matters if mRuler is assigned directly.
        if (!mEnable || mRuler == null) {
            return;
        }
        mRuler.onDraw(canvas);
    }
}
