/*
 * Drives GlobalAiTextWidgetService under Robolectric with a copy-publish start intent and checks
 * when its floating panel comes up and what it shows. Each test builds and starts the service,
 * then reaches the panel through the service's floatingWindow cast to
 * GlobalAiTextWidgetServiceHelper. Before each test the waiting start in PendingLaunch and the
 * CtaListenerHolder singleton are cleared, and binds to the device's AI service are answered by
 * LLMServiceStandIn; after each, the navigation-key listener singleton is cleared. Where a test
 * agrees to the statement, it sets the permission preference first and only then calls agree() on
 * the holder.
 */
package com.miui.notes.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.miui.notes.R;
import com.miui.notes.ai.cta.CTATransparentActivity;
import com.miui.notes.ai.floatingwindow.GlobalAiTextWidgetWindow;
import com.miui.notes.ai.cta.CtaListenerHolder;
import com.miui.notes.ai.editor.AiEditorScriptInterface;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.SystemNavigationKeyClickListener;

import com.xiaomi.aicr.llm.LLMServiceStandIn;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import launch.PendingLaunch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GlobalAiTextWidgetServiceTest {
    /**
     * JUnit builds a new instance for each test, so this field always holds the application of
     * that test's own Robolectric environment.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void noStartIsWaiting() throws Exception {
        // Cleared so that the null check after agreement in the waiting test reflects only the
        // start made in that test.
        PendingLaunch.pendingStart = null;
        // Frames come only when the clock moves, as on a device, so the window's per-frame effects end.
        ShadowChoreographer.setPaused(true);
        // The device's AI service (com.xiaomi.aicr) answers the panel's bind with its stand-in's binder.
        ComponentName llm = new ComponentName("com.xiaomi.aicr", "com.xiaomi.aicr.llm.LLMService");
        // Robolectric returns this binder to any bindService call whose intent matches this
        // component, so the panel's bind succeeds without a real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(llm), llm,
                new LLMServiceStandIn());
        // INSTANCE is reset by reflection so that a holder left by an earlier test, and the
        // listeners it kept, are not carried into this one.
        Field listener = CtaListenerHolder.class.getDeclaredField("INSTANCE");
        listener.setAccessible(true);
        listener.set(null, null);
    }

    /**
     * Builds the one start intent every test uses; the counts and style go in as int extras and
     * pageType is copy_publish.
     */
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

    /**
     * getMGlobalAiTextWidgetWindow() is null while the start is held back for agreement and
     * non-null once the panel is shown, which is what the tests check.
     */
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

    @Test
    public void aStartAfterAServiceWaitingForTheAgreementWasDestroyedShowsThePanelOnAgreement() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(GlobalAiTextWidgetService.class, copyPublish()).create().startCommand(0, 1).destroy();
        GlobalAiTextWidgetService service = Robolectric.buildService(GlobalAiTextWidgetService.class,
                copyPublish()).create().startCommand(0, 2).get();

        PreferenceUtils.setPermissionAccepted(app, true);
        CtaListenerHolder.getInstance().agree();

        assertNotNull(helper(service).getMGlobalAiTextWidgetWindow());
    }

    @Test
    public void thePanelShowsTheDevicesAnswerAndItsTryAgainButtonCanBeTapped() throws Exception {
        PreferenceUtils.setPermissionAccepted(app, true);
        ShadowSettings.setCanDrawOverlays(true);
        GlobalAiTextWidgetService service = Robolectric.buildService(GlobalAiTextWidgetService.class,
                copyPublish()).create().startCommand(0, 1).get();
        // Frames pass as on a device, so the panel's opening slide runs.
        for (int i = 0; i < 10; i++) {
            // Ten 200 ms steps move the paused clock two seconds, after which the check below
            // expects the panel fully opaque and laid out.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The panel is the first view added to the window manager in this test.
        View panel = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        View floating = panel.findViewById(R.id.global_ai_floating_view);
        assertTrue(floating.isShown() && floating.getAlpha() == 1f && floating.getHeight() > 0);
        // mContent stays "" until the answer arrives on the service's threads; the loop polls at
        // most 100 times, sleeping 20 ms of real time and moving the looper 20 ms each, about two
        // seconds in all.
        Field content = GlobalAiTextWidgetWindow.class.getDeclaredField("mContent");
        content.setAccessible(true);
        // The answer comes from the service's threads.
        for (int i = 0; i < 100 && "".equals(content.get(helper(service).getMGlobalAiTextWidgetWindow())); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("A post about shop", content.get(helper(service).getMGlobalAiTextWidgetWindow()));

        // No script runs in the web view here, so the test tells the bridge what the page tells it once the text is in.
        AiEditorScriptInterface page = (AiEditorScriptInterface) shadowOf(
                (WebView) panel.findViewById(R.id.global_ai_panel_webview)).getJavascriptInterface("rich_editor_interface");
        // Replays the page's calls in this order: the stream ends, the text is saved, new content
        // is set, then the refresh completes.
        page.onFlowDone();
        page.onSaveData("A post about shop");
        page.notifySetNewContent();
        page.notifyRefreshComplete();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The button that reads Regenerate after an answer and Try again after a failure.
        View again = panel.findViewById(R.id.global_ai_panel_regenerate_btn);
        assertTrue(again.isShown() && again.getHeight() > 0);
        int[] at = new int[2];
        again.getLocationInWindow(at);
        // Emptied so that the polling loop below waits for the answer the tap requests, not the
        // one already held.
        content.set(helper(service).getMGlobalAiTextWidgetWindow(), "");
        long now = SystemClock.uptimeMillis();
        // getLocationInWindow gives coordinates relative to the panel's own window, so the
        // button's centre can be dispatched straight to the panel root with no offset to subtract.
        float x = at[0] + again.getWidth() / 2f;
        float y = at[1] + again.getHeight() / 2f;
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 100 && "".equals(content.get(helper(service).getMGlobalAiTextWidgetWindow())); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The same text arriving again after mContent was emptied shows the tap started a fresh
        // request.
        assertEquals("A post about shop", content.get(helper(service).getMGlobalAiTextWidgetWindow()));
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
