/*
 * Checks that AudioCreateWindow leaves no overlay in the activity's content view when it is shown
 * again while its first exit fade is still pending. The second show comes right after the first
 * dismiss, with no idle between them. After a final dismiss and one second of main looper time,
 * the content view must have no children.
 */
package com.miui.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioCreateWindowTest {
    @Test
    public void aPanelShownAgainDuringTheExitFadeLeavesNoOverlayOnceDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AudioCreateWindow window = new AudioCreateWindow(activity, "todo_mp3", null, null, false);
        window.show(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        window.dismiss();
        // Nothing was idled since the dismiss, so this show comes while the exit fade is still
        // running.
        window.show(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        window.dismiss();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, content.getChildCount());
    }
}
