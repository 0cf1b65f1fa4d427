/*
 * Checks that a creation request made while the model service is not yet connected is held until
 * the connection arrives and is then passed to onLineCreationProcess. The service component is
 * bound to an in-test implementation through the application shadow. The test thread pumps the
 * main looper so the connection callback can reach the blocked worker.
 */
package com.miui.notes.ai.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.aicr.llm.IAICreationCallback;
import com.xiaomi.aicr.llm.LLMServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalAiTextRequestTest {
    @Test
    public void aRequestWhileDisconnectedWaitsForTheReconnectAndIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An array, so the anonymous override can set the flag.
        boolean[] sent = {false};
        ComponentName llm = new ComponentName("com.xiaomi.aicr", "com.xiaomi.aicr.llm.LLMService");
        // Only onLineCreationProcess is overridden, and it records that the request reached the
        // service; the test does not check the request's arguments.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(llm), llm,
                new LLMServiceStandIn() {
                    @Override
                    public void onLineCreationProcess(String type, Bundle bundle, IAICreationCallback callback) {
                        sent[0] = true;
                    }
                });
        GlobalAiTextRequest request = new GlobalAiTextRequest(app);
        // Starts the bind, but the connection is delivered only when the main looper is idled.
        request.initManager();

        // Requests run off the main thread, where the connection arrives.
        Thread worker = new Thread(() -> request.doRequest("q", "com.example.shop", "copy_publish", 1, 1, 2, "hi"));
        worker.start();
        // If the worker is still waiting after one second, each pass idles the main looper so the
        // queued onServiceConnected runs, then joins for 10 ms.
        worker.join(1000);
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        assertTrue(sent[0]);
    }
}
