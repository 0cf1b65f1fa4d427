/*
 * Exercises the network helpers when no account is signed in, and the cloud config parser. setUp
 * gives RequestManager the application before each test. The summary test polls the main looper
 * until its callback arrives, because the answer comes asynchronously and must be delivered on the
 * main thread. The config test checks that a nonzero code or unparseable text leaves the entry
 * off, while a zero code with the active flag turns it on.
 */
package com.miui.aimodel.ares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miui.aiengine.common.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiNetUtilsTest {
    @Before
    public void setUp() {
        RequestManager.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void summaryWithoutAccountAnswersUnauthorizedOnTheMainThread() throws Exception {
        assertFalse(AiNetUtils.existXiaomiAccount());
        // With no account, the token call answers "-1" instead of a token.
        assertEquals("-1", AiNetUtils.getTokenFromRemoteSync());
        // The array slots let the lambda hand back the code, the answer, and whether it ran on the
        // main looper.
        final Object[] answer = new Object[3];
        AiNetUtils.getContentSummaryForJava("text", "miniMax65S", (code, ans) -> {
            answer[0] = code;
            answer[1] = ans;
            answer[2] = Looper.myLooper() == Looper.getMainLooper();
        });
        // Up to 500 rounds of 10 ms, about five seconds, with each round idling the main looper so
        // a posted callback can run.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 401 with a null answer is the unauthorized result when there is no token.
        assertEquals(401, answer[0]);
        assertNull(answer[1]);
        assertEquals(true, answer[2]);
    }

    @Test
    public void cloudConfigSwitchesTheEntryOnlyOnAValidConfig() {
        // A nonzero code is ignored even when the body is a valid config.
        CloudControlUtil.INSTANCE.applyConfig$notes(500, "{\"deviceType\":\"p\",\"osVersion\":\"1\",\"packageName\":\"n\",\"isSupport\":true}");
        assertFalse(CloudControlUtil.isPendingEnterVisibility());
        // A zero code with text that isn't JSON also leaves the entry off.
        CloudControlUtil.INSTANCE.applyConfig$notes(0, "not json");
        assertFalse(CloudControlUtil.isPendingEnterVisibility());
        // With isActiveAres set, the same body switches on both the entry and the direct route.
        CloudControlUtil.INSTANCE.applyConfig$notes(0, "{\"deviceType\":\"p\",\"osVersion\":\"1\",\"packageName\":\"n\",\"isSupport\":true,\"isActiveAres\":true}");
        assertTrue(CloudControlUtil.isPendingEnterVisibility());
        assertTrue(NetConstant.INSTANCE.getAresDirect());
        assertTrue(AiNetUtils.INSTANCE.getSummaryPromptContent("你好").contains("总结"));
    }
}
