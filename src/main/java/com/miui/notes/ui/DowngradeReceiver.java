/*
 * Shows a blocking dialog when a downgrade broadcast arrives, offering either to clear the app's
 * data or to exit. register and unRegister attach the receiver to an activity with a filter for
 * the downgrade action, and the activity passed at construction hosts the dialog. downgrade can
 * also be called directly, without any broadcast.
 */
package com.miui.notes.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.miui.common.tool.CompatUtils;
import com.miui.notes.R;

import miuix.appcompat.app.AlertDialog;

public class DowngradeReceiver extends BroadcastReceiver {

    public static final String DOWNGRADE_BROADCAST_ACTION = "com.miui.note.downgrade";

    private Activity mContext;

    public DowngradeReceiver(Activity context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String sender = CompatUtils.invokeGetSender(intent);
        // The broadcast is acted on only when the sender reported by CompatUtils is the notes
        // package and the action matches.
        boolean isSenderCorrect = (sender != null && sender.equals("com.miui.notes"));
        if (isSenderCorrect && intent.getAction().equals(DOWNGRADE_BROADCAST_ACTION)) {
            downgrade(mContext);
        }
    }

    public static void downgrade(final Activity context) {
        String title = context.getResources().getString(R.string.db_downgrade_clear_button);
        String message = context.getResources().getString(R.string.db_downgrade_clear_date_reminder);
        // The dialog is not cancelable, so it stays until a button is pressed.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Clears the app's user data through ActivityManager.
                        am.clearApplicationUserData();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Cancel kills this app's own process instead of continuing.
                Process.killProcess(Process.myPid());
            }
        }).setCancelable(false).show();
    }

    public static void register(Activity activity, DowngradeReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DowngradeReceiver.DOWNGRADE_BROADCAST_ACTION);
        activity.registerReceiver(receiver, filter);
    }

    public static void unRegister(Activity activity, DowngradeReceiver receiver) {
        // Must pair with register on the same activity and receiver; unregisterReceiver throws if
        // the receiver is not registered.
        activity.unregisterReceiver(receiver);
    }
}
