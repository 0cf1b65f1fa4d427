package xc.engine.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import xc.engine.math.iink.data.JiixProcessorImpl;
import xc.engine.operate.canvas.CanvasOperator;

@RunWith(RobolectricTestRunner.class)
public class PenEngineTest {

    @Test
    public void visibleSizeIsAppliedRoundedUpOnTheEngineThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CreationPageSDK.init(app, false);
        PenEngine engine = (PenEngine) PenEngine.createEngine(app, new Object(), null);

        CanvasOperator canvas = (CanvasOperator) engine.getCanvasOperator();
        canvas.setVisibleSize(1079.2f, 800f);
        canvas.setVisibleSize(1079.2f, 1919.5f);
        CountDownLatch done = new CountDownLatch(1);
        engine.getEngineHandler().sendMessage(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals(1080f, canvas.mCanvasSizeInfo.getVisibleWidth(), 0f);
        assertEquals(1920f, canvas.mCanvasSizeInfo.getVisibleHeight(), 0f);
    }

    @Test
    public void clearEngineDataWithoutCanvasListenerEmptiesTheData() {
        Application app = RuntimeEnvironment.getApplication();
        CreationPageSDK.init(app, false);
        PenEngine engine = (PenEngine) PenEngine.createEngine(app, new Object(), null);
        ((CanvasOperator) engine.getCanvasOperator()).mCanvasOperateListener = null;

        engine.getDataAccess().clearEngineData();

        assertTrue(engine.mDataAccess.mDataSet.mAllData.isEmpty());
    }

    @Test
    public void computedResultIsRoundedFromItsDecimalValue() {
        String jiix = "{\"expressions\":[{\"value\":\"1.234565\"}]}";

        assertEquals("1.23457", new JiixProcessorImpl().parseAndFormatResult(jiix).getResult());
    }
}
