/*
 * Drives the dialog activity through its dialog_type extra. Type 1 shows a static progress dialog
 * whose cancel button calls the registered cancel listener and finishes. A new intent with type 3
 * drops the progress dialog, keeps the activity open and shows a retry dialog whose positive
 * button calls the retry listener and finishes. A launch without a type finishes at once.
 */
package com.miui.notes.ai.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AIDialogActivityTest {
    /**
     * Collects listener calls in order; JUnit makes a new test object for each test, so the list
     * starts empty.
     */
    private final List<String> mCalls = new ArrayList<>();

    @After
    public void tearDown() {
        // progressDialog and both listeners are static and outlive the activity, so they are
        // cleared here to keep one test's dialog or lambdas out of the next.
        AIDialogActivity.dismissProgressDialog();
        AIDialogActivity.setDialogCancelListener(null);
        AIDialogActivity.setDialogRetryListener(null);
    }

    private static Intent typed(int type) {
        return new Intent().putExtra("dialog_type", type);
    }

    @Test
    public void cancellingTheSearchProgressTellsTheWindowAndCloses() {
        AIDialogActivity.setDialogCancelListener(() -> mCalls.add("cancel"));
        AIDialogActivity activity = Robolectric.buildActivity(AIDialogActivity.class, typed(1)).setup().get();
        // The progress dialog is read through the static field.
        assertTrue(AIDialogActivity.progressDialog.isShowing());

        AIDialogActivity.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("cancel"), mCalls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryDialogReplacesTheProgressWithoutClosingAndRetryReachesTheWindow() {
        AIDialogActivity.setDialogRetryListener(() -> mCalls.add("retry"));
        ActivityController<AIDialogActivity> controller =
                Robolectric.buildActivity(AIDialogActivity.class, typed(1)).setup();
        // The type 3 intent arrives at the running activity through onNewIntent, and the idle lets
        // any posted dialog switch run.
        controller.newIntent(typed(3));
        shadowOf(Looper.getMainLooper()).idle();

        AIDialogActivity activity = controller.get();
        assertNull(AIDialogActivity.progressDialog);
        assertFalse(activity.isFinishing());
        // The retry dialog is taken as the latest shown dialog and cast to the platform
        // AlertDialog.
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("retry"), mCalls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingDialogTypeFinishesAtOnce() {
        // With no dialog_type extra, the activity is already finishing when setup returns.
        assertTrue(Robolectric.buildActivity(AIDialogActivity.class).setup().get().isFinishing());
    }
}
