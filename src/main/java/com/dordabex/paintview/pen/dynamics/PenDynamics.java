/*
 * Computes a segment's width from pen pressure: the pressure-scaled size is floored at baseWidth,
 * then multiplied by taper.
 */
package com.dordabex.paintview.pen.dynamics;

import com.dordabex.paintview.painttools.PenProp;

/**
 * 动态压感画笔宽度模型：笔宽随压感在最小尺寸与尺寸之间变化。
 */
public class PenDynamics extends WidthModel {
    public static float defaultBaseWidth = 2;

    public PenDynamics(PenProp prop, float scale) {
        super(prop, scale);
        baseWidth = defaultBaseWidth;
        taper = 0.3f;
        capEnds = true;
    }

    public float getBaseWidth(float pressA, float tilt) {
        return Math.max(baseWidth, (minSize + sizeRange * pressA) * scale);
    }

    @Override
    public float computeWidth(float pA, float pB, float tiltA, float tiltB) {
        // Both ends' pressures are averaged and tilt is ignored; minSize 1, sizeRange 4, scale 1
        // and pressures 0.4, 0.6 give 3, then 0.9.
        float p = (pA + pB) / 2;
        return getBaseWidth(p, tiltA) * taper;
    }
}
