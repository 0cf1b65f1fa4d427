/*
 * Brush width model: width grows with the lower of the two pressures, and the taper factor shrinks
 * as the width grows, down to a floor.
 */
package com.dordabex.paintview.pen.dynamics;

import com.dordabex.paintview.painttools.PenProp;

public class BrushWidth extends WidthModel{
    public static float defaultBaseWidth = 2;
    private float minTaper = 0.18f;

    public BrushWidth(PenProp prop, float scale) {
        super(prop, scale);
        baseWidth = defaultBaseWidth;
        taper = 0.386f;
        capEnds = true;
    }

    public float getBaseWidth(float pressA, float tilt) {
        return Math.max(baseWidth, (minSize + sizeRange * pressA) * scale);
    }

    @Override
    public float computeWidth(float pA, float pB, float tiltA, float tiltB) {
        float pressA = Math.min(pA, pB);
        float baseWidth = getBaseWidth(pressA, tiltA);
        // The factor drops 0.01 per unit of width above 2 and is floored at minTaper: width 10
        // gives 0.306 and a result of 3.06, while width 30 hits 0.18 and gives 5.4.
        float resultWidth = baseWidth * Math.max(minTaper, (taper - ((baseWidth - 2) * 0.01f)));
        return resultWidth;
    }
}
