/*
 * Pencil sizing driven by angle rather than pressure: the width swings around a base of 48% of the
 * configured width, following a cosine of the sensitivity-scaled angle.
 */
package xc.engine.core.graphics.pen.pencil;

import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.core.graphics.pen.PenConfigConstants;

//铅笔
public class PencilPropConfig extends BasePenPropConfig {



    public float mBasePenSize;

    public float mPenSizeDiff;

    public PencilPropConfig(float ratio, float stokeWidth) {
        super(ratio, stokeWidth);

        mBasePenSize =stokeWidth * 0.48f;

        mPenSizeDiff = stokeWidth - mBasePenSize;
    }


    @Override
    public float getSpaceDistance(float pressure, float endPosOfAngle) {
        // Thin pencils, whose base is below 1, use a 0.5 multiplier instead of 0.65, which gives
        // denser points.
        return calculatePenSize(pressure, endPosOfAngle) * PenConfigConstants.PENCIL_SPACE_FACTOR * (mBasePenSize < 1? 0.5f: 0.65f);
    }

    @Override
    public float calculatePenSize(float pressure, float endPosOfAngle) {

        // The cosine peaks when sensitivity times angle equals this fixed offset.
        double radian = mSensitivity *  endPosOfAngle -1.2566370614359172;


        // Only the variable part is scaled by mDrawRatio; the base is not. A negative cosine makes
        // the size smaller than the base. For example, width 10, ratio 1 and radian 0 give 4.8 +
        // 5.2*2.6217 ≈ 18.43.
        double changeSize = mPenSizeDiff * Math.cos( radian ) * 2.621682643890381 * mDrawRatio;

        // The result is floored at 2.2, however negative the change gets.
        float afterChangePenSize = (float) Math.max( (double)PenConfigConstants.PENCIL_MIN_PEN_SIZE, (double) mBasePenSize + changeSize);

        return  afterChangePenSize;
    }


    @Override
    public void updateProps(float ratio, float stokeWidth) {
        this.mPenSize = stokeWidth;

        this.mDrawRatio = ratio;

        mBasePenSize =stokeWidth * 0.48f;

        mPenSizeDiff = stokeWidth - mBasePenSize;
    }
}
