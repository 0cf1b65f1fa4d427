/*
 * Starts a sync of the notes authority for the cached account, and pauses or restores its
 * automatic sync. pcStopSync records in preferences that it turned auto-sync off.
 * recoverSyncIfPcStop therefore turns auto-sync back on only when that flag shows this code
 * disabled it.
 */
package com.miui.notes.tool;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import miuix.util.Log;

public class SyncUtils {
    private static final String TAG = "Notes:SyncUtils";

    public static void requestSync(Context context, Bundle bundle, boolean isForceSync) {
        Account account = AccountCache.getInstance().getAccount(context);
        if (account == null) {
            Log.getFullLogger(context).info(TAG, "requestSync cancel for account is null");
            return;
        }

        // The bundle must be non-null when a forced sync is requested, since the force flag is
        // written into it.
        if (isForceSync) {
            bundle.putBoolean("force", true);
        }
        ContentResolver.requestSync(account, "notes", bundle);
        Log.getFullLogger(context).info(TAG, "requestSync done");
    }

    public static void pcStopSync(Account account) {
        if (account != null && ContentResolver.getSyncAutomatically(account, "notes")) {
            ContentResolver.setSyncAutomatically(account, "notes", false);
            PreferenceUtils.setIsPcStopSync(true);
        }
    }

    public static void recoverSyncIfPcStop(Context context, Account account) {
        if (account != null && !ContentResolver.getSyncAutomatically(account, "notes")
                && PreferenceUtils.getIsPcStopSync(context)) {
            ContentResolver.setSyncAutomatically(account, "notes", true);
            PreferenceUtils.setIsPcStopSync(false);
        }
    }
}
