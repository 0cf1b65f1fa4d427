package com.miui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.miui.floatwindow.feature.root.FloatFullWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

        FloatService service = Robolectric.buildService(FloatService.class,
                new Intent(app, FloatService.class)).create().startCommand(0, 1).get();

        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        // The window is built by an AsyncTask and added on the main thread.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windowManager.getViews();
        for (int i = 0; i < 300 && views.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(views.get(0) instanceof FloatFullWindow);
    }
}
