/*
 * Checks the JSON request handling of AppToolProviderService through its binder interface, using a
 * service that offers one echo tool. Each test first sets or clears the application's debuggable
 * flag, then binds the service, sends raw JSON strings to handleRequest and parses the JSON reply.
 */
package com.lorlarix.apptoolsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.lorlarix.apptoolsdk.aidl.IAppToolProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppToolProviderServiceTest {
    /**
     * Offers a single tool named echo that answers with its text argument, or with an error result
     * when that argument is missing.
     */
    public static class EchoToolService extends AppToolProviderService {
        @Override
        public List<AppTool> onCreateTools() {
            return Collections.singletonList(new AppTool("echo", "echoes text") {
                @Override
                public AppResult execute(ToolArgs args) {
                    String text = args.string("text");
                    return text == null ? AppResult.error("no text") : AppResult.success(text);
                }
            });
        }
    }

    private static JSONObject call(IAppToolProvider provider, String request) throws Exception {
        return new JSONObject(provider.handleRequest(request));
    }

    private static IAppToolProvider bind() {
        EchoToolService service = Robolectric.setupService(EchoToolService.class);
        // Binds the service and turns the returned binder into the IAppToolProvider interface, as
        // a client would.
        return IAppToolProvider.Stub.asInterface(service.onBind(new Intent("tools")));
    }

    @Test
    public void toolsCallRunsTheNamedTool() throws Exception {
        // The debuggable flag is set before binding; unsignedCallerIsRefused shows that calls are
        // refused when it is cleared.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        JSONObject result = call(bind(),
                "{\"id\":7,\"method\":\"tools/call\",\"params\":{\"name\":\"echo\",\"arguments\":{\"text\":\"hi\"}}}")
                .getJSONObject("result");
        // A successful call returns the tool's text as the first content item, with isError false.
        assertEquals("hi", result.getJSONArray("content").getJSONObject(0).getString("text"));
        assertEquals(false, result.getBoolean("isError"));
    }

    @Test
    public void badRequestsGetJsonRpcErrors() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        IAppToolProvider provider = bind();
        // The codes are the JSON-RPC ones: -32601 for tools/list, which is not handled, -32602 for
        // a call with no params or an unknown tool name, and -32603 when the body is not JSON.
        assertEquals(-32601, call(provider, "{\"id\":1,\"method\":\"tools/list\"}").getJSONObject("error").getInt("code"));
        assertEquals(-32602, call(provider, "{\"id\":2,\"method\":\"tools/call\"}").getJSONObject("error").getInt("code"));
        assertEquals(-32602, call(provider,
                "{\"id\":3,\"method\":\"tools/call\",\"params\":{\"name\":\"nope\"}}").getJSONObject("error").getInt("code"));
        // A known tool that fails is not a protocol error; it comes back as a result with isError
        // true.
        assertTrue(call(provider, "{\"id\":4,\"method\":\"tools/call\",\"params\":{\"name\":\"echo\"}}")
                .getJSONObject("result").getBoolean("isError"));
        assertEquals(-32603, call(provider, "not json").getJSONObject("error").getInt("code"));
    }

    @Test
    public void unsignedCallerIsRefused() throws Exception {
        // With the flag cleared, a request that would otherwise give -32602 comes back as -32600,
        // so the caller check runs before params are read.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(-32600, call(bind(), "{\"id\":1,\"method\":\"tools/call\"}").getJSONObject("error").getInt("code"));
    }
}
