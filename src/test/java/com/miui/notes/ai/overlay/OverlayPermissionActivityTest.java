/*
 * Exercises the overlay permission screen through its dialog field. The positive button opens the
 * system overlay settings for this package and finishes, while the negative button dismisses the
 * dialog and finishes without starting anything. A pause and resume keeps the same dialog instance
 * showing. Each click is followed by idling the main looper so that any posted click handling runs
 * before the assertions.
 */
package com.miui.notes.ai.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import miuix.appcompat.app.AlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionActivityTest {
    @Test
    public void agreeOpensTheOverlaySettingsOfThisAppAndClosesTheScreen() {
        ActivityController<OverlayPermissionActivity> controller =
                Robolectric.buildActivity(OverlayPermissionActivity.class).setup();
        OverlayPermissionActivity activity = controller.get();
        // setup() runs through onResume, so the dialog is already showing here.
        assertTrue(activity.dialog.isShowing());

        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        // The data URI is "package:" plus the app's own package name, so a package com.miui.notes
        // gives package:com.miui.notes.
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesTheScreenWithoutAskingForThePermission() {
        OverlayPermissionActivity activity =
                Robolectric.buildActivity(OverlayPermissionActivity.class).setup().get();
        activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The dialog is dismissed as well as the activity finishing.
        assertFalse(activity.dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumingWhileTheDialogShowsKeepsThatOneDialog() {
        ActivityController<OverlayPermissionActivity> controller =
                Robolectric.buildActivity(OverlayPermissionActivity.class).setup();
        OverlayPermissionActivity activity = controller.get();
        AlertDialog first = activity.dialog;

        // Pausing and resuming calls onResume again, and assertSame shows that no second dialog
        // replaced the field.
        controller.pause().resume();

        assertSame(first, activity.dialog);
        assertTrue(first.isShowing());
    }
}
