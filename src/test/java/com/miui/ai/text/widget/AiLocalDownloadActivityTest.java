/*
 * Drives the local model download screen through its dialogs, with ShadowAlertDialog tracking the
 * most recently shown dialog. The first test starts the screen and feeds the download receiver a
 * finished broadcast. It then starts a fresh screen, which must offer an update, and presses that
 * dialog's negative button to finish it. The second test checks that pausing and resuming does not
 * replace the dialog.
 */
package com.miui.ai.text.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.miui.ai.text.widget.download.AIcrDownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AiLocalDownloadActivityTest {
    private static CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    @Test
    public void dialogAsksToDownloadUntilTheModelArrivesThenToUpdate() {
        AiLocalDownloadActivity activity = Robolectric.buildActivity(AiLocalDownloadActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.aicr_down_title), title(dialog));

        // The AI service reports the finished download to the receiver it was given.
        Intent done = new Intent("com.xiaomi.aicr.download.ACTION.llmtask").putExtra("model_name", true);
        // The receiver is called directly, not through a sent broadcast, so its state change is in
        // place before the next activity is built.
        new AIcrDownloadHelper.AIcrDownloadReceiver().onReceive(RuntimeEnvironment.getApplication(), done);

        AiLocalDownloadActivity next = Robolectric.buildActivity(AiLocalDownloadActivity.class).setup().get();
        assertEquals(next.getString(R.string.aicr_update_title), title(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Alert dialog button clicks reach their listener through a Handler message, so the looper
        // is idled before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isFinishing());
    }

    @Test
    public void theDialogStillShownIsTheOnlyOneAfterTheScreenIsPausedAndResumed() {
        ActivityController<AiLocalDownloadActivity> screen = Robolectric.buildActivity(AiLocalDownloadActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        screen.pause().resume();
        // assertSame, not equals: a newly built dialog with the same title would fail here.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
