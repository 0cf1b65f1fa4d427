/*
 * Carries a view transform: a scale rate that starts at 1, a translation and a scale centre.
 */
package xc.engine.operate.canvas.draw.scale;

import android.graphics.PointF;

public class ScaleInfo {
    private float mScaleRate = 1;
    private final PointF mTranslate;
    private final PointF mScaleCentre;

    public ScaleInfo() {
        mTranslate = new PointF();
        mScaleCentre = new PointF();
    }

    /**
     * Stores the passed PointF objects themselves, so later changes by the caller show up here.
     */
    public ScaleInfo(float scaleRate, PointF translate, PointF scaleCentre) {
        mScaleRate = scaleRate;
        mTranslate = translate;
        mScaleCentre = scaleCentre;
    }

    public float getScaleRate() {
        return mScaleRate;
    }

    public void setScaleRate(float scaleRate) {
        mScaleRate = scaleRate;
    }

    /**
     * Returns the live PointF, not a copy; writing to it changes this ScaleInfo.
     */
    public PointF getTranslate() {
        return mTranslate;
    }

    public PointF getScaleCenter() {
        return mScaleCentre;
    }

    @Override
    public String toString() {
        return "ScaleInfo{" +
                "mScaleRate=" + mScaleRate +
                ", mTranslate=" + mTranslate +
                ", mScaleCentre=" + mScaleCentre +
                '}';
    }

}
