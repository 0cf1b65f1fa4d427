/*
 * Checks that the boot-completed broadcast starts FloatService when overlays are allowed and float
 * mode is on, and that the start intent does not ask to expand the quick-note panel.
 */
package com.miui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.miui.notes.tool.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    @Test
    public void bootStartsFloatServiceWithoutExpandingThePanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both conditions are set first, so that only the broadcast decides whether the service
        // starts.
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceUtils.setEnableFloatMode(app, true);

        // Setting the package keeps the broadcast inside the app under test.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));

        // The shared helper from QuickNoteLaunchReceiverTest waits for the service start that the
        // broadcast queues.
        Intent started = QuickNoteLaunchReceiverTest.awaitStartedService(app);
        assertEquals(FloatService.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("expand_quick_note_panel"));
    }

    /**
     * The float-mode preference outlives the test's application, so it is turned back off after
     * each test.
     */
    @After
    public void turnFloatModeOff() {
        PreferenceUtils.setEnableFloatMode(RuntimeEnvironment.getApplication(), false);
    }
}
