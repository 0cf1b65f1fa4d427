/*
 * Checks that when AiCore's SDK callback reports a recognition stop, that dialog's recognize and
 * error callbacks are removed. No engine runs: the private callback maps are filled by reflection,
 * as startRecognize would fill them, and onRecognizeStop is called directly on the private
 * sdkCallback.
 */
package com.xiaomi.ai.capability;

import static org.junit.Assert.assertTrue;

import com.xiaomi.ai.capability.callback.ErrorCallback;
import com.xiaomi.ai.capability.callback.SpeechRecognizeCallback;
import com.xiaomi.ai.capability.model.RecognizeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AiCoreTest {
    /**
     * Reads a private AiCore field by name, so renaming that field makes the test fail with
     * NoSuchFieldException rather than a compile error.
     */
    private static Object field(AiCore core, String name) throws Exception {
        Field f = AiCore.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(core);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aStoppedRecognitionLetsGoOfItsCallbacks() throws Exception {
        AiCore core = new AiCore(RuntimeEnvironment.getApplication(), new AiConfig(false, 0, false,
                "client", "secret", "key", "ua", 5, 14400, true, true), null);
        // As startRecognize registers them once the engine gives the dialog its id.
        Map<String, Object> recognize = (Map<String, Object>) field(core, "mRecognizeCallbackMap");
        Map<String, Object> error = (Map<String, Object>) field(core, "mErrorCallbackMap");
        recognize.put("d1", new SpeechRecognizeCallback() {
            public void onRecognizeStart(String dialogId) { }
            public void onRecognizeResult(String dialogId, RecognizeResult result) { }
            public void onRecognizeStop(String dialogId, int code, String reason) { }
        });
        error.put("d1", (ErrorCallback) (dialogId, code, msg) -> { });

        ((AiCapabilityCallback) field(core, "sdkCallback")).onRecognizeStop("d1", 1, "Dialog.Finish");

        assertTrue(recognize.isEmpty());
        assertTrue(error.isEmpty());
        core.destroy();
    }
}
