/*
 * Width model whose width follows the average pressure, is enlarged by tilt beyond π/4, and is
 * then multiplied by a fixed taper.
 */
package com.dordabex.paintview.pen.dynamics;

import com.dordabex.paintview.painttools.PenProp;

public class SineWidth extends WidthModel {
    public static float defaultBaseWidth = 2;
    public SineWidth(PenProp prop, float scale) {
        super(prop, scale);
        baseWidth = defaultBaseWidth;
        taper = 0.24376868f;
        capEnds = true;
    }

    public float getScale(){
        return scale;
    }

    public float getBaseWidth(float pressA, float tilt) {
        float val = minSize + sizeRange * pressA;
        double t = tilt;
        // 倾角超过π/4后按正弦放大宽度
        val = (float) (val * (Math.sin(t < Math.PI / 4 ? 0 : (float) (t - Math.PI / 4) * 2) * 2 + 1) * scale);
        // The tilt factor peaks at 3 when tilt is π/2 and is back to 1 at 3π/4; a pressure-based
        // size of 6 at tilt π/2 and scale 1 becomes 18.
        return Math.max(baseWidth, val);
    }

    @Override
    public float computeWidth(float pA, float pB, float tiltA, float tiltB) {
        float pressA = (pA + pB) / 2;
        return getBaseWidth(pressA, tiltA) * taper;
    }
}
