/*
 * Checks that a summary request made on a worker thread before the on-device model service has
 * connected waits for the connection and then reaches the service. The test sets a global setting
 * for local text editing and binds the service component to an in-test implementation through the
 * application shadow. It then pumps the main looper while the worker is blocked, so that the
 * connection callback can run.
 */
package com.miui.notes.ai.local;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.miui.notes.ai.data.input.RequestType;
import com.xiaomi.aicr.llm.ITextEditProcessCallback;
import com.xiaomi.aicr.llm.LLMServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalLLMManagerUtilsTest {
    @Test
    public void aRequestBeforeTheServiceConnectsWaitsForItAndIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the cloud control setting to the value under which this test expects the request to
        // go to the local service.
        Settings.Global.putString(app.getContentResolver(), "MIAI_LLM_Cloud_Control",
                "Edit_Text_Control_COT,support:local");
        // A one-element array lets the anonymous service method, which can only capture
        // effectively final variables, record the call.
        boolean[] sent = {false};
        ComponentName llm = new ComponentName("com.xiaomi.aicr", "com.xiaomi.aicr.llm.LLMService");
        // Robolectric hands this object to the ServiceConnection when the utilities bind an intent
        // for this component, and the connection callback runs on the main looper.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(llm), llm,
                new LLMServiceStandIn() {
                    @Override
                    public int textEditCheck(String type) {
                        // With a check result of 0 the request goes on to textEditProcess.
                        return 0;
                    }

                    @Override
                    public void textEditProcess(String type, String bizCode, String inputText,
                            ITextEditProcessCallback callback) {
                        sent[0] = true;
                    }
                });
        LocalLLMManagerUtils utils = new LocalLLMManagerUtils(app);
        utils.initManager();

        // Requests run off the main thread, where the connection arrives.
        Thread worker = new Thread(() -> utils.doRequest(RequestType.TYPE_SUMMARY, "text", 0, "", 0));
        worker.start();
        // Waits up to one second first; if the request has already returned, the loop below does
        // nothing.
        worker.join(1000);
        // The test thread owns the main looper, so the connection only arrives when the test idles
        // it; each pass delivers queued callbacks such as onServiceConnected, then joins briefly
        // to let the worker go on.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        assertTrue(sent[0]);
    }
}
