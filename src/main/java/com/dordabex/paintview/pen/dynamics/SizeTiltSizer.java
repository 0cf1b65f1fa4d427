/*
 * Computes a segment's width from pressure and tilt, floors it at baseWidth, then multiplies it by
 * taper; both ends are averaged first.
 */
package com.dordabex.paintview.pen.dynamics;

import com.dordabex.paintview.painttools.PenProp;

/**
 * 铅笔倾斜宽度模型：笔宽随压感变化，笔身越倾斜（倾角越大）笔迹越宽，最宽为直立时的两倍。
 */
public class SizeTiltSizer extends WidthModel {
    public static float defaultBaseWidth = 2;

    public SizeTiltSizer(PenProp prop, float scale) {
        super(prop, scale);
        baseWidth = defaultBaseWidth;
        taper = 0.25f;
        capEnds = true;
    }

    public float getBaseWidth(float pressA, float tilt) {
        // Tilt is clamped to 0..pi/2, so the factor below runs from 1 to 2.
        float t = Math.max(0f, Math.min(tilt, (float) (Math.PI / 2)));
        float val = (minSize + sizeRange * pressA) * scale * (1 + t / (float) (Math.PI / 2));
        return Math.max(baseWidth, val);
    }

    @Override
    public float computeWidth(float pA, float pB, float tiltA, float tiltB) {
        // Tilt pi/4 gives factor 1.5, so a pressure size of 3 becomes 4.5, then 1.125.
        return getBaseWidth((pA + pB) / 2, (tiltA + tiltB) / 2) * taper;
    }
}
