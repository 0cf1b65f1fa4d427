package xc.engine.operate.canvas.track.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import xc.engine.operate.touch.TouchPoint;

@RunWith(RobolectricTestRunner.class)
public class DeleteUtilsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scaledEraserAreaIsNotCutOffByItsBounds() {
        RectF bounds = new RectF();
        Region area = new Region();
        // Radius 10 scaled by 2 gives 20 around the sweep from (0,0) to (100,0).
        DeleteUtils.calDeleteRegion(bounds, new PointF(0f, 0f), new TouchPoint(100f, 0f, 1f), 10f, area, true, 2f);
        assertEquals(-20f, bounds.top, 0f);
        // (50,15) lies inside the capsule; the region is relative to the end point.
        assertTrue(area.contains(50 - 100, 15));
    }
}
