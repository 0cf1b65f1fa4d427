/*
 * Checks MiMathUtils' Companion helpers and GLUtils.getLimitedTextureSize against worked values.
 */
package xc.engine.core.graphics.engine.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import org.junit.Test;
import xc.engine.core.graphics.engine.gl.GLUtils;

public class MiMathUtilsTest {

    private static final MiMathUtils.Companion M = MiMathUtils.Companion;

    @Test
    public void remapRangeMapsSourceOntoTarget() {
        // 5 lies halfway through [0, 10], so it maps to the middle of [-1, 1], which is 0;
        // likewise 0.5 of 1080 is 540.
        assertEquals(0f, M.remapRange(5f, 0f, 10f, -1f, 1f), 1e-6f);
        assertEquals(540f, M.remapRange(0.5f, 0f, 1f, 0f, 1080f), 1e-3f);
    }

    @Test
    public void remapRangeClampedHoldsReversedTargets() {
        // 20 lies past the source range and clamps to the target's end. When the targets are
        // reversed, that end is -1, so the clamp follows the target's order rather than its
        // minimum and maximum.
        assertEquals(1f, M.remapRangeClamped(20f, 0f, 10f, -1f, 1f), 1e-6f);
        assertEquals(-1f, M.remapRangeClamped(20f, 0f, 10f, 1f, -1f), 1e-6f);
    }

    @Test
    public void colorFromIntDropsAlpha() {
        // 0x80FF0000 gives pure red with alpha 1, because the 0x80 alpha byte is dropped.
        assertArrayEquals(new float[] {1f, 0f, 0f, 1f}, M.getColorFromInt(0x80FF0000), 1e-6f);
    }

    @Test
    public void limitedTextureSizeScalesTheLongerSide() {
        // The longer side, 10000, is cut to 8192, a factor of 0.8192, so 5000 becomes 4096. Sizes
        // under the limit are kept as given.
        Point p = GLUtils.Companion.getLimitedTextureSize(10000f, 5000f, 8192f);
        assertEquals(8192, p.x);
        assertEquals(4096, p.y);
        Point q = GLUtils.Companion.getLimitedTextureSize(100f, 50f, 8192f);
        assertEquals(100, q.x);
        assertEquals(50, q.y);
    }
}
