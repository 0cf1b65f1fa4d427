/*
 * Exercises PenEngine and two helpers under Robolectric. The engine tests cover canvas sizes
 * applied on the engine thread, clearing data with no canvas listener, and a stylus hover exit
 * with no stroke. The helper tests cover rounding a recognised math result and SkRegionHelper's
 * clip offset for paths beyond its coordinate limit. Engine tests call CreationPageSDK.init first,
 * then post a latch countdown through getEngineHandler and wait on it before checking, so work
 * queued earlier has its chance to run.
 */
package xc.engine.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import xc.engine.math.iink.data.JiixProcessorImpl;
import xc.engine.operate.canvas.CanvasOperator;
import xc.engine.utils.SkRegionHelper;

@RunWith(RobolectricTestRunner.class)
public class PenEngineTest {

    @Test
    public void visibleSizeIsAppliedRoundedUpOnTheEngineThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CreationPageSDK.init(app, false);
        PenEngine engine = (PenEngine) PenEngine.createEngine(app, new Object(), null);

        CanvasOperator canvas = (CanvasOperator) engine.getCanvasOperator();
        canvas.setVisibleSize(1079.2f, 800f);
        // The second call overrides the first. Both values are rounded up, so 1079.2 becomes 1080
        // and 1919.5 becomes 1920.
        canvas.setVisibleSize(1079.2f, 1919.5f);
        CountDownLatch done = new CountDownLatch(1);
        // The latch opens only once the engine handler reaches this message. Five seconds bounds
        // the wait.
        engine.getEngineHandler().sendMessage(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals(1080f, canvas.mCanvasSizeInfo.getVisibleWidth(), 0f);
        assertEquals(1920f, canvas.mCanvasSizeInfo.getVisibleHeight(), 0f);
    }

    @Test
    public void clearEngineDataWithoutCanvasListenerEmptiesTheData() {
        Application app = RuntimeEnvironment.getApplication();
        CreationPageSDK.init(app, false);
        // The canvas listener is nulled next, so that clearEngineData takes the path without one.
        PenEngine engine = (PenEngine) PenEngine.createEngine(app, new Object(), null);
        ((CanvasOperator) engine.getCanvasOperator()).mCanvasOperateListener = null;

        engine.getDataAccess().clearEngineData();

        // clearEngineData is called from the test thread, and the data set is checked at once,
        // with no wait on the engine thread.
        assertTrue(engine.mDataAccess.mDataSet.mAllData.isEmpty());
    }

    @Test
    public void computedResultIsRoundedFromItsDecimalValue() {
        String jiix = "{\"expressions\":[{\"value\":\"1.234565\"}]}";

        // The six decimals of 1.234565 become five, 1.23457, with the final 5 rounding up.
        assertEquals("1.23457", new JiixProcessorImpl().parseAndFormatResult(jiix).getResult());
    }

    @Test
    public void stylusHoverExitWithoutAStrokeIsHandled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CreationPageSDK.init(app, false);
        PenEngine engine = (PenEngine) PenEngine.createEngine(app, new Object(), null);
        MotionEvent.PointerProperties stylus = new MotionEvent.PointerProperties();
        stylus.id = 0;
        stylus.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 100f;
        coords.y = 200f;
        // A single stylus pointer at (100, 200) leaves hover with no hover-enter or stroke before
        // it.
        MotionEvent exit = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_EXIT, 1,
                new MotionEvent.PointerProperties[] {stylus}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, 0, 0);

        // hoverEvent reports the event as handled, and the latch then waits for the engine thread
        // to get past the queued work.
        assertTrue(engine.hoverEvent(exit, false, 1f));
        CountDownLatch done = new CountDownLatch(1);
        engine.getEngineHandler().sendMessage(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void clipOffsetForAPathWiderThanTheLimitTakesOneStep() throws Exception {
        Path path = new Path();
        path.moveTo(-20000f, 0f);
        // The path spans 40,000 units in x but only 10 in y.
        path.lineTo(20000f, 10f);
        PointF[] offset = new PointF[1];
        // The call runs on a daemon thread joined for at most 10 seconds, so a loop that never
        // ends fails the isAlive check instead of hanging the run.
        Thread worker = new Thread(() -> offset[0] = SkRegionHelper.calculatePathOffsetForClip(path));
        worker.setDaemon(true);
        worker.start();
        worker.join(10_000);

        assertFalse(worker.isAlive());
        // The x offset is a single step of 8191, and the y offset is 0.
        assertEquals(8191f, offset[0].x, 0f);
        assertEquals(0f, offset[0].y, 0f);

        // The too-wide x axis stops after its one step; y still takes the three it needs.
        Path farAbove = new Path();
        farAbove.moveTo(-20000f, -40000f);
        farAbove.lineTo(20000f, -35000f);
        PointF both = SkRegionHelper.calculatePathOffsetForClip(farAbove);
        assertEquals(8191f, both.x, 0f);
        // The y offset is 3 × 8191 = 24573.
        assertEquals(3 * 8191f, both.y, 0f);
    }
}
