/*
 * Starts the demo activity under Robolectric with the ASR service bound in the same process, and
 * checks that its on-screen log reports the connection. The service is created first and its
 * binder is registered for its component name, so the activity's bindService call is answered with
 * that binder. Idling the main looper then runs the connection callback before the log is read.
 */
package com.android.noteasr.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.noteasr.service.NoteAsrService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// libnoteasrconfig (the ASR keys) is a device library: instrumenting its JNI holder makes its native
// calls answer null, as NoteAsrServiceTest does.
@Config(instrumentedPackages = "com.android.noteasr.base.NoteAsrNativeConfig")
public class NoteAsrDemoActivityTest {
    @Test
    public void startsAndConnectsToTheAsrService() {
        Application context = RuntimeEnvironment.getApplication();
        NoteAsrService service = Robolectric.buildService(NoteAsrService.class).create().get();
        ComponentName component = new ComponentName(context, NoteAsrService.class);
        shadowOf(context).setComponentNameAndServiceForBindService(component,
                service.onBind(new Intent().setComponent(component)));

        NoteAsrDemoActivity activity = Robolectric.buildActivity(NoteAsrDemoActivity.class).setup().get();
        // Without this idle, the queued onServiceConnected would not have run yet, and the log
        // would not hold the text the test looks for.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // The screen's log is the last row: a scroll view around one text view.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // This cast chain fails with ClassCastException if the layout's last child stops being a
        // ScrollView that wraps a TextView.
        TextView log = (TextView) ((ScrollView) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
        assertTrue(log.getText().toString().contains("服务已连接"));
    }
}
