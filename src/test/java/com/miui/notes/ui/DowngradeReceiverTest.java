/*
 * Checks that the list's downgrade reminder dialog comes from the stored downgrade preference, not
 * from an app-wide broadcast of the downgrade action. The @After step resets the preference so
 * later tests start without it.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;

@RunWith(RobolectricTestRunner.class)
public class DowngradeReceiverTest {

    @After
    public void clearTheFlag() {
        // The flag lives in the notes database's shared preferences, which later tests share.
        PreferenceUtils.setDowngrade(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void onlyTheStoredFlagAsksToClearTheData() {
        Application app = RuntimeEnvironment.getApplication();
        String reminder = app.getString(R.string.db_downgrade_clear_date_reminder);
        Robolectric.buildActivity(NotesListActivity.class).setup();
        // The list's receiver takes the broadcast only from the notes app itself as sender.
        app.sendBroadcast(new Intent(DowngradeReceiver.DOWNGRADE_BROADCAST_ACTION));
        // Delivers the broadcast to the registered receivers before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Some other dialog may be the latest one, so only a dialog showing the reminder is ruled
        // out.
        assertTrue(shown == null || !shows(shown, reminder));

        PreferenceUtils.setDowngrade(app, true);
        // A fresh list reads the set flag during setup and shows the reminder without any
        // broadcast being sent.
        Robolectric.buildActivity(NotesListActivity.class).setup();
        shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        assertTrue(shows(shown, reminder));
    }

    /**
     * Matches the dialog's standard message view exactly; a dialog without that view never
     * matches.
     */
    private static boolean shows(Dialog dialog, String text) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message != null && text.equals(message.getText().toString());
    }
}
