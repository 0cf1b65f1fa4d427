/*
 * Checks that the quick-note broadcast starts the floating-window service only when the float-mode
 * preference is on. The same broadcast is sent twice, with the preference switched between sends,
 * and after each send the test polls for a started service. The After method turns float mode off
 * again so that later tests start from that state.
 */
package com.miui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miui.notes.tool.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class QuickNoteLaunchReceiverTest {

    /**
     * Polls up to 200 times. Each try drains the main looper, reads the shadow's started-service
     * queue, then sleeps 10 ms. A service started after work off the main thread is still caught.
     * After about two seconds with nothing started, it returns null. Each call takes the intent it
     * returns off the queue.
     */
    static Intent awaitStartedService(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void showQuickNoteStartsFloatServiceWithTheExpandedPanelOnlyWhenFloatModeIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the overlay permission up front, so the two sends differ only in the float-mode
        // preference.
        ShadowSettings.setCanDrawOverlays(true);
        Intent show = new Intent("miui.intent.action.SHOW_QUICK_NOTE_UI").setPackage(app.getPackageName());

        PreferenceUtils.setEnableFloatMode(app, false);
        app.sendBroadcast(show);
        // With float mode off, the poll runs its full two seconds and must find nothing.
        assertNull(awaitStartedService(app));

        PreferenceUtils.setEnableFloatMode(app, true);
        app.sendBroadcast(show);
        Intent started = awaitStartedService(app);
        assertNotNull(started);
        assertEquals(FloatService.class.getName(), started.getComponent().getClassName());
        // The default of false makes a missing extra fail the check.
        assertTrue(started.getBooleanExtra("expand_quick_note_panel", false));
    }

    @After
    public void turnFloatModeOff() {
        // The preference store outlives the test's application.
        PreferenceUtils.setEnableFloatMode(RuntimeEnvironment.getApplication(), false);
    }
}
