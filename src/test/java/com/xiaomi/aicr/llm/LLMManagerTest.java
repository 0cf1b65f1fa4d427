/*
 * Covers two parts of LLMManager. First, a manager whose service connection never binds answers
 * each call with a fixed fallback value. Second, the static reading of per-task cloud config from
 * the global setting MIAI_LLM_Cloud_Control. Whether a task is supported is derived from that
 * config's support entry.
 */
package com.xiaomi.aicr.llm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.aicr.common.AiServiceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LLMManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unboundManagerFallsBackOnEveryCall() {
        // An empty AiServiceConnection is passed and nothing binds it, so isConnected stays false.
        LLMManager manager = new LLMManager(app, new AiServiceConnection() { }, null);
        assertFalse(manager.isConnected());
        // Fallbacks while unconnected: 3 from the summarize check, null from a summary request,
        // and -1 from refresh and releaseConnect.
        assertEquals(3, manager.messageSummarizeCheck());
        assertNull(manager.addTextEditSummaryRequest("biz", "text"));
        assertEquals(-1, manager.refresh());
        assertEquals(-1, manager.releaseConnect());
    }

    @Test
    public void cloudConfigIsReadPerTask() {
        // Entries are separated by "|" and start with the task name, followed by key:value pairs.
        // Within Message_Summarize, "bad:a:b" has two colons and is dropped, while the colon-less
        // x and y leave Edit_Text_Control with an empty map.
        Settings.Global.putString(app.getContentResolver(), "MIAI_LLM_Cloud_Control",
                "Cross,support:true|Message_Summarize,support:local ram:8 bad:a:b|Edit_Text_Control,x,y");
        assertEquals(Collections.singletonMap("support", "true"),
                LLMManager.getLLMCloudConfig(app, LLMManager.LLM_TASK_CROSS));
        assertEquals("8", LLMManager.getLLMCloudConfig(app, LLMManager.LLM_TASK_MESSAGE_SUMMARIZE).get("ram"));
        assertFalse(LLMManager.getLLMCloudConfig(app, LLMManager.LLM_TASK_MESSAGE_SUMMARIZE).containsKey("bad"));
        assertTrue(LLMManager.getLLMCloudConfig(app, LLMManager.LLM_TASK_EDITTEXT_CONTROL).isEmpty());

        // Only Cross is supported, because its support value is "true". Edit_Text_Control has no
        // support key, and task id 1 also reports false.
        assertTrue(LLMManager.isLLMSupport(app, LLMManager.LLM_TASK_CROSS));
        assertFalse(LLMManager.isLLMSupport(app, LLMManager.LLM_TASK_EDITTEXT_CONTROL));
        assertFalse(LLMManager.isLLMSupport(app, 1));
    }
}
