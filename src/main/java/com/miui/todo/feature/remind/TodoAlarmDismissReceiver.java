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
                Intent intent2 = new Intent();
                intent2.setClassName(context, "com.miui.notes.ui.NotesListActivity");
                intent2.setAction("com.miui.todo.action.INSERT_OR_EDIT");
                intent2.putExtra("com.miui.todo.intent.extra.TODO_ID", todoId);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent2);
            } catch (Exception e) {
                // A failure to open is only logged, because the alert has already been dismissed
                // above.
                LogUtil.logError(e, new StringBuilder("open todo failed: "), "TodoAlarmDismissReceiver");
            }
        }
    }
}
