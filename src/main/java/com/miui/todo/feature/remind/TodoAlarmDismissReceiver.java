package com.miui.todo.feature.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.LogUtil;

import logging.AppLog;

/**
 * BroadcastReceiver to handle user's dismiss / open action from the alarm alert.
 */
public class TodoAlarmDismissReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        long todoId = intent.getLongExtra("extra_todo_id", -1);
        boolean shouldOpen = intent.getBooleanExtra("extra_should_open", false);
        AppLog.info("TodoAlarmDismissReceiver", "onReceive: todoId=" + todoId + ", shouldOpen=" + shouldOpen);

        // 通过静态引用关闭弹窗
        TodoAlarmAlertActivity activity = TodoAlarmAlertActivity.instance;
        if (activity != null) {
            AppLog.info("NewTodoAlarmAlert", "dismissAlarm: stopping ringtone and finishing");
            // With its alarm list emptied, initialize stops the sound and its pending mute message,
            // releases the wake lock, cancels the notification and finishes the activity.
            activity.mBundles.clear();
            activity.initialize(false);
        }

        if (shouldOpen && todoId > 0) {
            // Open todo detail in edit mode
            try {
                Intent editIntent = new Intent();
                editIntent.setClassName(context, "com.miui.notes.ui.NotesListActivity");
                editIntent.setAction("com.miui.todo.action.INSERT_OR_EDIT");
                editIntent.putExtra("com.miui.todo.intent.extra.TODO_ID", todoId);
                editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(editIntent);
            } catch (Exception e) {
                // A failure to open is only logged, because the alert has already been dismissed
                // above.
                LogUtil.logError(e, new StringBuilder("open todo failed: "), "TodoAlarmDismissReceiver");
            }
        }
    }
}
