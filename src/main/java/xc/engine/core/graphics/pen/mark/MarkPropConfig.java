/*
 * Marker sizing ignores pressure and angle. Size is width times draw ratio, raised to the default
 * minimum of 2, and spacing is that size times a small fixed factor.
 */
package xc.engine.core.graphics.pen.mark;

import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.core.graphics.pen.PenConfigConstants;

//记号笔
public class MarkPropConfig extends BasePenPropConfig {

    public static int screenRotation;

    public MarkPropConfig(float ratio, float stokeWidth) {
        super(ratio, stokeWidth);
    }

    @Override
    public float getSpaceDistance(float pressure, float endPosOfAngle) {

        // For example, a size of 10 gives a spacing of about 0.22.
        return calculatePenSize(pressure, endPosOfAngle) * PenConfigConstants.MARK_SPACE_FACTOR;

    }

    @Override
    public float calculatePenSize(float pressure, float endPosOfAngle) {

        return  Math.max(PenConfigConstants.BASE_MIN_PEN_SIZE, mPenSize * mDrawRatio );
    }

}
