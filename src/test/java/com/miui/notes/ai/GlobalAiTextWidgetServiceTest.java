package com.miui.notes.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.miui.notes.ai.cta.CTATransparentActivity;
import com.miui.notes.ai.cta.CtaListenerHolder;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.SystemNavigationKeyClickListener;

import java.lang.reflect.Field;

import launch.PendingLaunch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class GlobalAiTextWidgetServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void noStartIsWaiting() throws Exception {
        PendingLaunch.pendingStart = null;
        // Frames come only when the clock moves, as on a device, so the window's per-frame effects end.
        ShadowChoreographer.setPaused(true);
        // The device's AI engine (com.xiaomi.aicr) is not installed here, so nothing binds to it.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.xiaomi.aicr", "com.xiaomi.aicr.llm.LLMService"));
        Field listener = CtaListenerHolder.class.getDeclaredField("INSTANCE");
        listener.setAccessible(true);
        listener.set(null, null);
    }

    private Intent copyPublish() {
        Intent intent = new Intent(app, GlobalAiTextWidgetService.class);
        intent.putExtra("queryID", "query-1");
        intent.putExtra("packageName", "com.example.shop");
        intent.putExtra("pageType", "copy_publish");
        intent.putExtra("style", 1);
        intent.putExtra("wordNums", 2);
        intent.putExtra("emoticonsNums", 1);
        return intent;
    }

    private static GlobalAiTextWidgetServiceHelper helper(GlobalAiTextWidgetService service) {
        return (GlobalAiTextWidgetServiceHelper) service.floatingWindow;
    }

    @Test
    public void aCopyPublishStartShowsThePanel() {
        PreferenceUtils.setPermissionAccepted(app, true);
        ShadowSettings.setCanDrawOverlays(true);
        GlobalAiTextWidgetService service = Robolectric.buildService(GlobalAiTextWidgetService.class,
                copyPublish()).create().startCommand(0, 1).get();

        assertNotNull(helper(service).getMGlobalAiTextWidgetWindow());
    }

    @Test
    public void aStartBeforeTheStatementIsAgreedWaitsForTheAgreement() {
        ShadowSettings.setCanDrawOverlays(true);
        GlobalAiTextWidgetService service = Robolectric.buildService(GlobalAiTextWidgetService.class,
                copyPublish()).create().startCommand(0, 1).get();

        assertEquals(CTATransparentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(helper(service).getMGlobalAiTextWidgetWindow());

        PreferenceUtils.setPermissionAccepted(app, true);
        CtaListenerHolder.getInstance().agree();

        assertNotNull(helper(service).getMGlobalAiTextWidgetWindow());
        assertNull(PendingLaunch.pendingStart);
    }

    @After
    public void forgetTheWindowsKeyListeners() throws Exception {
        // The navigation-key listener is a process-wide singleton that the shown windows registered
        // on this test's application.
        Field listener = SystemNavigationKeyClickListener.class.getDeclaredField("sKeyClickListener");
        listener.setAccessible(true);
        listener.set(null, null);
    }
}
