/*
 * Clears or marks local account data when the account package broadcasts an account change. The
 * receiver first checks the broadcast's sender, then branches on the update type. Type 1 resets
 * sync markers and saved account state by one of two routes, calls Notes.Utils.clearAccount with
 * the matching clean mode, and sets the clean-account-cache preference. Type 2 only sets that
 * preference. Any exception is logged at debug level and swallowed, so a bad broadcast never
 * crashes the receiver.
 */
package com.miui.notes.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tool.CompatUtils;
import com.miui.notes.provider.Notes;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.data.provider.TodoProviderAccessUtils;
import com.miui.todo.utils.SerializableUtils;

public class AccountReceiver extends BroadcastReceiver {
    private static final String TAG = "AccountReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            String sender = CompatUtils.invokeGetSender(intent);
            // Broadcasts from any other sender are ignored. A missing sender also compares unequal
            // here, so it returns early as well.
            if (!TextUtils.equals(sender, "com.xiaomi.account")) {
                return;
            }

            int type = intent.getIntExtra("extra_update_type", 0);
            switch (type) {
                case 1: {
                    Bundle bundle = intent.getBundleExtra("extra_bundle");
                    int cleanMode = 0;
                    // With the wipe flag set, local state is reset only when wipe_synced_data is
                    // true, and that extra defaults to true when absent. If it is explicitly
                    // false, cleanMode stays 0 and only clearAccount and the preference run. A
                    // missing bundle takes the else branch, which gives mode 2.
                    if (bundle != null && bundle.getBoolean("extra_wipe_data")) {
                        if (bundle.getBoolean("extra_wipe_synced_data", true)) {
                            TodoProviderAccessUtils.clearCloudItemSync();
                            PreferenceUtils.setWaterMarker(0L);
                            SerializableUtils.writeObject("pref_account_entity", null);
                            cleanMode = 1;
                        }
                    } else {
                        PreferenceUtils.setWaterMarker(0L);
                        SerializableUtils.writeObject("pref_account_entity", null);
                        TodoProviderAccessUtils.clearItemSyncInfo();
                        cleanMode = 2;
                    }
                    // Runs for every type-1 broadcast, with mode 0, 1 or 2 chosen above.
                    Notes.Utils.clearAccount(context, cleanMode);
                    PreferenceUtils.setCleanAccountCachePref(true);
                    break;
                }
                case 2: {
                    PreferenceUtils.setCleanAccountCachePref(true);
                    break;
                }
                default:
                    Log.w(TAG, "Not supported account changed type " + type);
                    break;
            }

        } catch (Exception e) {
            Log.d(TAG, "AccountReceiver:" + e);
        }
    }

}
