/*
 * Contract for zooming and panning the span layer: apply or finish a scale, set the viewport size,
 * and read the draw ratio and scale state.
 */
package xc.richtext.operate.scale;

import android.graphics.PointF;

import xc.richtext.data.bean.SpannedScaleInfo;

public interface IScaleOperator {
    void doScaleReal(float mScaleReal, PointF mTranslatePointF, PointF pivot);

    void endScaleReal();

    float getDrawRatio();

    void updateSpannedScaleInfo(float mScaleReal, PointF mTranslatePointF);

    void setVisibleSize(float width, float height);

    void setUnLimit(boolean unLimit);

    SpannedScaleInfo getSpannedScaleInfo();
}
