/*
 * Ballpoint sizing ignores both pressure and angle, so the width depends only on the configured
 * width and the draw ratio.
 */
package xc.engine.core.graphics.pen.ball;

import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.core.graphics.pen.PenConfigConstants;

//圆珠笔
public class BallPropConfig extends BasePenPropConfig {
    public BallPropConfig(float ratio, float stokeWidth) {
        super(ratio, stokeWidth);
    }

    @Override
    public float getSpaceDistance(float pressure, float endPosOfAngle) {

        float penSize = calculatePenSize(pressure, endPosOfAngle);

        // The factor shrinks by 0.01 per unit above the minimum and is floored at 0.176. For
        // example, width 5 and ratio 1 give size 5.8; the factor is 0.194353-0.036=0.158, which is
        // raised to 0.176, so spacing is about 1.02.
        return penSize *  Math.max( 0.176f, PenConfigConstants.BALL_SPACE_FACTOR -0.01f * (penSize- PenConfigConstants.BALL_MIN_PEN_SIZE));
    }

    @Override
    public float calculatePenSize(float pressure, float endPosOfAngle) {
      // The 0.8 is added after clamping, so the smallest size returned is 3.0.
      return 0.8f + Math.max(PenConfigConstants.BALL_MIN_PEN_SIZE, mPenSize * mDrawRatio);
    }
}
