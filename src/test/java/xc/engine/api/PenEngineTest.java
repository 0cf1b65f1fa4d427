package xc.engine.api;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PenEngineTest {

    @Test
    public void createEngine() {
        Application app = RuntimeEnvironment.getApplication();
        CreationPageSDK.init(app, false);
        ICreationEngine engine = PenEngine.createEngine(app, new Object(), null);
        assertNotNull(engine);
    }
}
