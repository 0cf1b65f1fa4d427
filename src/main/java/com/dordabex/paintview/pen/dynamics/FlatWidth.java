/*
 * Flat width model: width follows the average of the two pressures, ignores tilt, and is
 * multiplied by one fixed taper factor.
 */
package com.dordabex.paintview.pen.dynamics;

import com.dordabex.paintview.painttools.PenProp;

public class FlatWidth extends WidthModel {
    public static float defaultBaseWidth = 2;
    public FlatWidth(PenProp prop, float scale) {
        super(prop, scale);
        baseWidth = defaultBaseWidth;
        taper = 0.20942168f;
        capEnds = true;
    }

    public float getScale(){
        return scale;
    }

    public float getBaseWidth(float pressA, float tilt) {
        return Math.max(baseWidth, (minSize + sizeRange * pressA) * scale);
    }

    @Override
    public float computeWidth(float pA, float pB, float tiltA, float tiltB) {
        float p = (pA + pB) / 2;
        // A base width of 10 gives about 2.094; only tiltA is passed on, and getBaseWidth does not
        // read it.
        return getBaseWidth(p, tiltA) * taper;
    }
}
