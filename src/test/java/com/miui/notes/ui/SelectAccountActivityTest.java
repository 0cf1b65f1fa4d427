/*
 * Tests the account dialog activity. The intent extras pick which prompt opens. Each test presses
 * one of its buttons and idles the main looper. It then checks the resulting sync settings, the
 * result code and that the activity finishes.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.miui.notes.util.SyncSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectAccountActivityTest {
    @Test
    public void enableSyncModeTurnsOnNotesSyncForTheAccount() {
        Account account = new Account("user@xiaomi", "com.xiaomi");
        // dialog_mode 2 together with an account is expected to open the enable-sync prompt for
        // that account.
        Intent intent = new Intent().putExtra("dialog_mode", 2).putExtra("xiaomi_account", account);
        SelectAccountActivity activity =
                Robolectric.buildActivity(SelectAccountActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message is the enable_sync_desc string formatted with the account name.
        assertEquals(activity.getString(com.miui.notes.R.string.enable_sync_desc, "user@xiaomi"),
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Two things are checked: the framework's automatic-sync flag for this account and the
        // "notes" authority, and the app's own sync setting.
        assertTrue(ContentResolver.getSyncAutomatically(account, "notes"));
        assertTrue(SyncSettings.isSyncEnabled(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notNowOnTheAddAccountPromptClosesWithoutEnablingSync() {
        // An intent with no extras is expected to open the add-account prompt instead.
        SelectAccountActivity activity =
                Robolectric.buildActivity(SelectAccountActivity.class, new Intent()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.miui.notes.R.string.add_account_desc),
                shadowOf(dialog).getMessage().toString());

        // The negative button is the "not now" choice; it must cancel without turning sync on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SyncSettings.isSyncEnabled(activity));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
