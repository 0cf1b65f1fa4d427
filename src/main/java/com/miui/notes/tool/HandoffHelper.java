/*
 * Publishes handoff sessions that describe the current screen as a minote deep link, for the home
 * page, the settings pages and individual notes. Each on* method passes publishDeepLink a Supplier
 * that builds the link plus a type tag, and publishDeepLink turns these into a HandoffSession. A
 * session is published only when the activity is non-null, PreferenceUtils.isCTAAccepted() holds
 * and the device runs Android Q or later. Otherwise null comes back.
 */
package com.miui.notes.tool;

import android.accounts.Account;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.miui.notes.NoteApp;
import com.xiaomi.dist.handoff.sdk.Handoff;
import com.xiaomi.dist.handoff.sdk.HandoffSession;
import com.xiaomi.dist.handoff.sdk.callback.DeepLinkCallback;
import com.xiaomi.dist.handoff.sdk.callback.HandoffCallback;

import java.util.function.Supplier;

import miui.accounts.ExtraAccountManager;

public class HandoffHelper {
    private static final String TAG = "Notes:HandoffHelper";

    /**
     * Type tags passed to publishDeepLink and written into its log lines; TYPE_HOME and
     * TYPE_SETTING share the value 0.
     */
    public static final int TYPE_HOME = 0;
    public static final int TYPE_QUICK_SETTING = 1;
    public static final int TYPE_SETTING = 0;
    public static final int TYPE_VIEW_NOTES = 2;
    public static final int TYPE_VIEW_HANDWRITE = 3;
    public static final int TYPE_VIEW_MIND = 4;
    public static final int TYPE_VIEW_PAD = 5;


    public static HandoffSession onPhoneHomepage(Activity activity) {
        Log.d(TAG, "homepage publish");
        HandoffSession handoffSession = publishDeepLink(activity,
                () -> {
                    Account account = PreferenceUtils.isCTAAccepted() ? ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance()) : null;
                    StringBuilder sb = new StringBuilder("minote://data/notes/")
                            .append(account != null ? account.name : "-1").append("/")
                            .append(-1).append("?")
                            .append("index=")
                            .append(0);
                    Uri deepLink = Uri.parse(sb.toString());
                    Log.d(TAG, "get deeplink for homepage: " + deepLink);
                    return deepLink;
                }, 0);
        return handoffSession;
    }

    public static HandoffSession onSettings(Activity activity) {
        Log.d(TAG, "Settings publish");
        HandoffSession handoffSession = publishDeepLink(activity,
                () -> Uri.parse("minote://page/navi/app_setting/"), 0);
        return handoffSession;
    }

    public static HandoffSession onQuickNoteSettings(Activity activity) {
        Log.d(TAG, "QuickNoteSettings publish");
        HandoffSession handoffSession = publishDeepLink(activity,
                () -> Uri.parse("minote://page/navi/quick_note_setting/"), 1);
        return handoffSession;
    }

    /**
     * deepLinkSupplier is a raw Supplier handed to setDeepLink as is.
     */
    public static HandoffSession publishDeepLink(Activity activity, Supplier deepLinkSupplier, int type) {
        HandoffSession handoffSession = null;
        if (activity == null || !PreferenceUtils.isCTAAccepted()) {
            Log.d(TAG, "can't publishDeepLink ");
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            handoffSession = Handoff.from(activity)
                    .setDeepLink(deepLinkSupplier, new DeepLinkCallback() {
                        @Override
                        public byte[] onSaveState() {
                            Log.d(TAG, "onSaveState: " + type);
                            // onSaveState returns a fixed one-byte state whatever the type, and
                            // onRestoreState ignores what it is given.
                            byte[] bytes = {0x0A};
                            return bytes;
                        }

                        @Override
                        public void onRestoreState(byte[] state) {
                            Log.d(TAG, "onRestoreState: " + type);
                        }
                    })
                    .build();
            // Published right after build, so the returned session is already live; completion and
            // errors are only logged with the type.
            handoffSession.publish(new HandoffCallback() {

                @Override
                public void onHandoffDone() {
                    Log.d(TAG, " onHandoffDone : " + type);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.d(TAG, "onQuickNoteSettings onError: " + errorCode + " " + errorMsg + type);
                }
            });

        }
        return handoffSession;

    }

    public static Uri getNoteDeepLink(long noteId, long folderId) {
        Account account = PreferenceUtils.isCTAAccepted() ? ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance()) : null;
        StringBuilder sb = new StringBuilder("minote://data/notes/")
                .append(account != null ? account.name : "-1").append("/")
                .append(noteId).append("?")
                .append("index=")
                .append(1).append("&")
                .append("folder=")
                .append(folderId);
        Uri deepLink = Uri.parse(sb.toString());
        return deepLink;
    }

}
