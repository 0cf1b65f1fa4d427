/*
 * Watercolor sizing scales linearly with pressure: width times draw ratio times pressure, floored
 * at 2.312. Spacing is a fixed fraction of that size.
 */
package xc.engine.core.graphics.pen.watercolor;

import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.core.graphics.pen.PenConfigConstants;

//水彩笔
public class WaterColorPropConfig extends BasePenPropConfig {

    public WaterColorPropConfig(float ratio, float stokeWidth) {
        super(ratio, stokeWidth);
    }


    @Override
    public float getSpaceDistance(float pressure, float endPosOfAngle) {

        return calculatePenSize(pressure, endPosOfAngle) * PenConfigConstants.WATERCOLOR_SPACE_FACTOR;

    }

    @Override
    public float calculatePenSize(float pressure, float endPosOfAngle) {

        // For example, width 10, ratio 1 and pressure 0.1 give 1.0, which is raised to 2.312. The
        // angle is ignored.
        return  Math.max(PenConfigConstants.WATERCOLOR_MIN_PEN_SIZE, mDrawRatio * mPenSize * pressure   );


    }


}
