package com.miui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.miui.floatwindow.feature.root.FloatFullWindow;
import com.miui.floatwindow.frame.AppInstallBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatServiceTest {

    @Test
    public void startCommandRunsInTheForegroundAndAddsTheFloatWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);

        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class,
                new Intent(app, FloatService.class)).create().startCommand(0, 1);
        FloatService service = controller.get();

        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        // The window is built by an AsyncTask and added on the main thread.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windowManager.getViews();
        for (int i = 0; i < 300 && views.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(views.get(0) instanceof FloatFullWindow);

        // While it runs, the service listens for package changes to update the dock mode.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.app"));
        assertTrue(hasInstallReceiver(app, replaced));
        controller.destroy();
        assertFalse(hasInstallReceiver(app, replaced));
    }

    private static boolean hasInstallReceiver(Application app, Intent intent) {
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            if (receiver instanceof AppInstallBroadcastReceiver) {
                return true;
            }
        }
        return false;
    }
}
