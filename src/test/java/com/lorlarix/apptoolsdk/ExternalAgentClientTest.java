/*
 * Tests ExternalAgentClient against a Host stub bound in-process through Robolectric's shadow
 * application, so the client's binder calls reach the stub directly. The connect helper registers
 * the Host as the service for the client's bind intent, connects, and idles the main looper so the
 * connection is in place before any call. Answers records each completion or error the client
 * forwards as one string, so a single list assertion checks both the order and the content of the
 * callbacks.
 */
package com.lorlarix.apptoolsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lorlarix.apptoolsdk.aidl.Attachment;
import com.lorlarix.apptoolsdk.aidl.IExternalAgentCallback;
import com.lorlarix.apptoolsdk.aidl.IExternalAgentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExternalAgentClientTest {
    /** The host: answers each message with the result JSON and attachments it was given. */
    static class Host extends IExternalAgentService.Stub {
        /**
         * When null, submit answers with the error JSON instead of completing; the first test
         * switches it between two submits.
         */
        String result;
        List<Attachment> attachments;
        /**
         * Returned unchanged from openSession; the second test sets an "error:"-prefixed answer
         * and expects the client to return null for it.
         */
        String openAnswer = "s1";

        @Override
        public String openSession(String metaJson, boolean allowNewSession) {
            return openAnswer;
        }

        @Override
        public void submit(String sessionId, String requestJson, List<Attachment> unused,
                IExternalAgentCallback callback) throws android.os.RemoteException {
            if (result == null) {
                // The error JSON carries code, message and retryable; the test expects the client
                // to split them into the three Callback arguments, giving "QUOTA:later:true".
                callback.onError(sessionId, "{\"code\":\"QUOTA\",\"message\":\"later\",\"retryable\":true}");
            } else {
                callback.onComplete(sessionId, result, attachments);
            }
        }

        @Override
        public void closeSession(String sessionId) {
        }
    }

    static class Answers implements ExternalAgentClient.Callback {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onTextDelta(String sessionId, String delta) {
        }

        @Override
        public void onComplete(String sessionId, String resultText) {
            seen.add("complete:" + resultText);
        }

        @Override
        public void onError(String sessionId, String code, String message, boolean retryable) {
            seen.add(code + ":" + message + ":" + retryable);
        }
    }

    private static ExternalAgentClient connect(Host host) {
        Application app = RuntimeEnvironment.getApplication();
        // This intent has to match the client's bind intent, or the shadow would not hand this
        // Host to the bind.
        Intent intent = new Intent("com.lorlarix.osbot.action.EXTERNAL_AGENT").setPackage("com.miui.voiceassist");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.miui.voiceassist", "Agent"), host);
        ExternalAgentClient client = ExternalAgentClient.create(app);
        client.connect();
        // The service connection is delivered through the main looper, so without idling here the
        // client would still be unconnected when the test calls it.
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void submitDeliversTheResultTextOrTheHostsError() {
        Host host = new Host();
        ExternalAgentClient client = connect(host);
        Answers answers = new Answers();
        // Host.submit reads result at the moment of the call, so each submit sees the value set
        // just before it.
        host.result = "{\"text\":\"hello\"}";
        client.submit("s1", "hi", answers);
        host.result = null;
        client.submit("s1", "hi", answers);
        // The exact list shows that the client reduced the result JSON to its text field "hello"
        // and that the second submit produced the host's error.
        assertEquals(List.of("complete:hello", "QUOTA:later:true"), answers.seen);
    }

    @Test
    public void withoutAHostNothingIsSentAndSessionsFail() {
        Answers answers = new Answers();
        ExternalAgentClient client = ExternalAgentClient.create(RuntimeEnvironment.getApplication());
        // With no bind made, the client reports NOT_CONNECTED through onError rather than
        // throwing.
        client.submit("s1", "hi", answers);
        assertEquals("NOT_CONNECTED", answers.seen.get(0).split(":")[0]);
        Host host = new Host();
        host.openAnswer = "error:denied";
        assertNull(connect(host).openSession(null, true));
    }
}
