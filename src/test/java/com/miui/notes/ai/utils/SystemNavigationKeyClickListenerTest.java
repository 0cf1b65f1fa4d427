/*
 * Checks how the navigation key listener singleton maps close-system-dialogs broadcasts to
 * actions. The reasons "homekey" and "fs_gesture" run the home action, "recentapps" runs the menu
 * action and "assist" runs neither. After unregistering, "homekey" no longer counts.
 */
package com.miui.notes.ai.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.miui.notes.ai.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SystemNavigationKeyClickListenerTest {
    private static void closeSystemDialogs(Context context, String reason) {
        // Robolectric delivers the broadcast when the main looper is idled; without the idle the
        // counters would not have moved.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeAndGestureRunHomeActionsRecentsRunMenuActionsUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger home = new AtomicInteger();
        AtomicInteger menu = new AtomicInteger();
        Action homeAction = home::incrementAndGet;
        Action menuAction = menu::incrementAndGet;
        SystemNavigationKeyClickListener listener = SystemNavigationKeyClickListener.getInstance();
        listener.registerHomeKeyEventReceiver(homeAction, menuAction, context);
        // Registering the same home action again with a null menu action does not double the
        // count: two home broadcasts give 2, not 4.
        listener.registerHomeKeyEventReceiver(homeAction, null, context);

        closeSystemDialogs(context, "homekey");
        closeSystemDialogs(context, "fs_gesture");
        closeSystemDialogs(context, "recentapps");
        closeSystemDialogs(context, "assist");
        // home is 2 from homekey and fs_gesture, and menu is 1 from recentapps; assist added
        // nothing.
        assertEquals(2, home.get());
        assertEquals(1, menu.get());

        // After unregistering, a homekey broadcast leaves home at 2.
        listener.unregisterHomeKeyEventReceiver(context, homeAction, menuAction);
        closeSystemDialogs(context, "homekey");
        assertEquals(2, home.get());
    }
}
