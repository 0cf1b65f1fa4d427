/*
 * Drives the tool service through its binder, sending JSON-RPC tools/call requests and reading
 * each response's result or error. A note made by create_note is then found by find_note_id and
 * appended to by edit_note_with_context. An empty create_note comes back as a result flagged
 * isError. delete_note with no arguments comes back as a top-level JSON-RPC error carrying the
 * standard invalid-params code.
 */
package com.miui.notes.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.lorlarix.apptoolsdk.aidl.IAppToolProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tools that assets/app_tools.json names, called as the assistant calls them: JSON-RPC through the binder. */
@RunWith(RobolectricTestRunner.class)
public class NotesToolServiceToolsTest {
    private JSONObject call(IAppToolProvider provider, String tool, String arguments) throws Exception {
        // The arguments text is spliced in as raw JSON, so callers pass an object literal, not a
        // quoted string.
        return new JSONObject(provider.handleRequest("{\"id\":1,\"method\":\"tools/call\",\"params\":{\"name\":\"" + tool
                + "\",\"arguments\":" + arguments + "}}"));
    }

    private String text(JSONObject response) throws Exception {
        // Reads the text of the first content item in the result; a response holding only an error
        // makes this throw.
        return response.getJSONObject("result").getJSONArray("content").getJSONObject(0).getString("text");
    }

    @Test
    public void toolsFromAppToolsJsonCreateAndFindNotes() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        NotesToolService service = Robolectric.buildService(NotesToolService.class).create().get();
        // asInterface wraps the binder returned by onBind in the provider interface, so each call
        // goes through handleRequest as a client's call would.
        IAppToolProvider provider = IAppToolProvider.Stub.asInterface(service.onBind(new Intent()));

        JSONObject created = call(provider, "create_note", "{\"content\":\"Buy milk\",\"title\":\"Shopping\"}");
        assertFalse(created.toString(), created.getJSONObject("result").getBoolean("isError"));
        // Every digit in the reply is taken as the new note's id, the same way the direct-call
        // test reads it.
        String id = text(created).replaceAll("\\D+", "");
        assertTrue(text(call(provider, "find_note_id", "{\"keyword\":\"milk\",\"count\":5}")).contains("ID:" + id));
        assertFalse(call(provider, "edit_note_with_context", "{\"note_id\":" + id + ",\"append_content\":\"eggs\"}")
                .getJSONObject("result").getBoolean("isError"));

        assertTrue(call(provider, "create_note", "{}").getJSONObject("result").getBoolean("isError"));
        assertEquals(-32602, call(provider, "delete_note", "{}").getJSONObject("error").getInt("code"));
    }
}
