/*
 * Fountain-pen sizing driven by pressure: the width grows from a small base toward the full
 * configured width as pressure rises, and sensitivity bends the curve.
 */
package xc.engine.core.graphics.pen.ink;

import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.core.graphics.pen.PenConfigConstants;

//钢笔
public class InkPropConfig extends BasePenPropConfig {

    /**
     * The floor of the pressure curve, 3.9% of the configured width. The constructor and
     * updateProps both keep it in step with the width.
     */
    public float mPenBaseSize;

    public float mPenSizeDiff;

    public InkPropConfig(float ratio, float stokeWidth) {
        super(ratio, stokeWidth);

        mPenBaseSize =stokeWidth * 0.039f;

        mPenSizeDiff = stokeWidth - mPenBaseSize;


    }

    @Override
    public float getSpaceDistance(float pressure, float endPosOfAngle) {

        float penSize = calculatePenSize(pressure, endPosOfAngle);

        return penSize * Math.max(0.0526f, PenConfigConstants.INK_SPACE_FACTOR -0.01f * (penSize- PenConfigConstants.INK_MIN_PEN_SIZE));
    }

    @Override
    public float calculatePenSize(float pressure, float endPosOfAngle) {

        // The exponent is 1.34 minus sensitivity. With the default of 0.5 it is 0.84, so pressure
        // 0.5 on width 10 gives 0.39 + 9.61*0.5^0.84 ≈ 5.76.
        final float selfPressure = mPenBaseSize +   mPenSizeDiff * (float) Math.pow( pressure, (1.34 - mSensitivity));

        // A tip larger than the width is replaced by width/3.14. Scaled by the ratio, the tip acts
        // as a second floor on the size.
        final float tipSize = mTipSize > mPenSize ? mPenSize / 3.14f : mTipSize;

        float afterChangePenSize =  Math.max(tipSize * mDrawRatio, Math.max( PenConfigConstants.INK_MIN_PEN_SIZE, selfPressure * mDrawRatio));

        return afterChangePenSize;
    }


    @Override
    public void updateProps(float ratio, float stokeWidth) {
        // The derived base and difference must be refreshed here too; otherwise the pressure curve
        // keeps using the old width.
        this.mPenSize = stokeWidth;

        this.mDrawRatio = ratio;

        mPenBaseSize =stokeWidth * 0.039f;

        mPenSizeDiff = stokeWidth - mPenBaseSize;
    }


}
