/*
 * Checks that AccountTransparentActivity opens with its dialog showing, and that pressing the
 * positive button leaves the activity open with its resume flag pending. Once an account exists, a
 * pause and resume cycle, which stands in for the user coming back from sign-in, clears the flag
 * and finishes the activity.
 */
package com.miui.notes.ai.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import miuix.appcompat.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTransparentActivityTest {
    @Test
    public void signingInFromTheDialogClosesTheScreenOnceTheUserIsBack() throws Exception {
        ActivityController<AccountTransparentActivity> controller =
                Robolectric.buildActivity(AccountTransparentActivity.class).setup();
        AccountTransparentActivity activity = controller.get();
        java.lang.reflect.Field field = AccountTransparentActivity.class.getDeclaredField("dialog");
        field.setAccessible(true);
        AlertDialog dialog = (AlertDialog) field.get(activity);
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button marks the flag pending instead of finishing, so the screen waits for
        // the next resume.
        assertTrue(activity.getResumeFlag().pending);
        assertFalse(activity.isFinishing());

        shadowOf(AccountManager.get(activity)).addAccount(new Account("reader", "com.xiaomi"));
        controller.pause().resume();

        // On that resume, with an account now present, the flag is cleared and the activity
        // finishes.
        assertFalse(activity.getResumeFlag().pending);
        assertTrue(activity.isFinishing());
    }
}
