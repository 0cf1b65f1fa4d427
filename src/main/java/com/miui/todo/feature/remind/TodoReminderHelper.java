package com.miui.todo.feature.remind;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;

import com.miui.notes.R;
import com.miui.todo.data.bean.TodoEntity;

import checklist.ChecklistContent;

import logging.AppLog;

import common.RemindTimeCalculator;
import common.TodoStore;

import notification.NotificationBuilder;

import res.TodoStrings;

public class TodoReminderHelper {
    /**
     * Fixed id, so each fallback alert replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 9998;

    public static void launchFullScreenAlert(Context context, long todoId, String snippet) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel fullChannel = new NotificationChannel("todo_reminder_fullscreen",
                context.getString(TodoStrings.todo_notify_alarm_title), NotificationManager.IMPORTANCE_HIGH);
        fullChannel.setDescription(context.getString(TodoStrings.to_view_alarm_content));
        fullChannel.setSound(null, null);
        fullChannel.setBypassDnd(true);
        nm.createNotificationChannel(fullChannel);

        Intent fsIntent = new Intent(context, TodoAlarmAlertActivity.class);
        fsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fsIntent.putExtra("extra_todo_id", todoId);
        fsIntent.putExtra("extra_snippet", snippet);
        PendingIntent fsPi = PendingIntent.getActivity(context, (int) todoId, fsIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // snippet must not be null; handleAlarm passes "" in its place, and an empty snippet shows
        // the default text.
        String displayText = snippet.isEmpty() ? context.getString(TodoStrings.to_view_alarm_content) : snippet;
        NotificationBuilder b = new NotificationBuilder(context, "todo_reminder_fullscreen");
        b.notification.icon = R.drawable.stat_notify_alarm;
        b.contentTitle = NotificationBuilder.limitText(context.getString(TodoStrings.todo_notify_alarm_title));
        b.contentText = NotificationBuilder.limitText(displayText);
        b.priority = Notification.PRIORITY_HIGH;
        b.category = Notification.CATEGORY_ALARM;
        b.fullScreenIntent = fsPi;
        b.addFlag(Notification.FLAG_HIGH_PRIORITY);
        b.addFlag(Notification.FLAG_AUTO_CANCEL);

        nm.notify(NOTIFICATION_ID, b.build());
        AppLog.debug("TodoReminderHelper", "launchAlertViaFullScreenIntent: notified, todoId=" + todoId);
    }

    public static void handleAlarm(Context context, Intent intent) {
        long todoId = intent.getLongExtra("extra_todo_id", -1);
        long alertDate = intent.getLongExtra("extra_alert_date", 0);

        AppLog.info("TodoReminderHelper", "handleAlarm: todoId=" + todoId + ", alertDate=" + alertDate);

        if (todoId <= 0) {
            AppLog.warn("TodoReminderHelper", "handleAlarm: invalid todoId");
            return;
        }

        // Reject expired alarms (more than 5 minutes overdue)
        long now = System.currentTimeMillis();
        // A missing extra leaves alertDate at 0, which skips this check. For example, a 10:00
        // alarm handled at 10:06 is dropped, but one handled at 10:04 is still shown.
        if (alertDate > 0 && alertDate < now - 5 * 60 * 1000) {
            AppLog.warn("TodoReminderHelper", "handleAlarm: alarm expired, alertDate=" + alertDate);
            return;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK | 0x10000000,
                "TodoReminder:AlarmWakeLock");
        // The timeout frees the lock even if the work below hangs; finally checks isHeld because
        // the timeout may already have released it.
        wl.acquire(10_000); // max 10s safety release

        try {
            TodoEntity todo = TodoStore.queryTodo(context, todoId);
            // Local status 3 is treated like a missing row, matching the local_status != 3 filter
            // in restoreAllAlarms.
            if (todo == null || todo.getLocalStatus() == 3) {
                AppLog.warn("TodoReminderHelper", "handleAlarm: todo not found or deleted, todoId=" + todoId);
                return;
            }

            // Handle repeat: schedule next alarm
            if (todo.getRemindRepeatType() > 0) {
                long originalTime = todo.getRemindTime();
                long firstTime = todo.getFirstRemindTime();
                // The next time is derived from the stored remindTime, not from the alertDate that
                // fired, and firstTime is passed as stored, with no fallback as in
                // restoreAllAlarms.
                long nextAlarm = RemindTimeCalculator.nextRemindTime(todo.getRemindRepeatType(), originalTime, firstTime);

                try {
                    // Scheduling before the alert is built means a later failure in this method
                    // does not lose the next occurrence; a result that is not in the future is
                    // dropped inside schedule.
                    TodoAlarmScheduler.schedule(context, todoId, nextAlarm);
                } catch (IllegalStateException e) {
                    AppLog.error("TodoReminderHelper", "handleAlarm: alarm limit reached for todoId=" + todoId);
                }
                AppLog.info("TodoReminderHelper", "handleAlarm: repeat todo, next=" + nextAlarm);
            }

            // Calculate snippet
            String snippet = null;
            if (todo.getListType() == 1) {
                ChecklistContent doc = new ChecklistContent(todo.getContent());
                snippet = doc.toPlainText();
            } else {
                snippet = todo.getPlainText();
            }
            // A 75-character snippet becomes its first 60 characters plus an ellipsis, 61 in all.
            if (snippet != null && snippet.length() > 60) {
                snippet = snippet.substring(0, 60) + "\u2026";
            }

            // Launch alert activity via startActivity, falling back to a full-screen notification.
            Intent showIntent = new Intent(context, TodoAlarmAlertActivity.class);
            showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showIntent.putExtra("extra_todo_id", todoId);
            showIntent.putExtra("extra_snippet", snippet != null ? snippet : "");
            try {
                context.startActivity(showIntent);
                AppLog.debug("TodoReminderHelper", "handleAlarm: startActivity success, todoId=" + todoId);
            } catch (Exception e) {
                AppLog.error("TodoReminderHelper", "handleAlarm: startActivity failed, fallback to fullScreenIntent: " + e.getMessage());
                // Any exception from startActivity switches to the notification path with the same
                // id and snippet.
                launchFullScreenAlert(context, todoId, snippet != null ? snippet : "");
            }

        } catch (Exception e) {
            // Any other failure, including one from the fallback notification, is logged and
            // swallowed so it does not leave the broadcast handler.
            AppLog.error("TodoReminderHelper", "handleAlarm error: " + e.getMessage());
        } finally {
            if (wl.isHeld()) wl.release();
        }
    }

    public static void restoreAllAlarms(Context context) {
        long now = System.currentTimeMillis();
        AppLog.info("TodoReminderHelper", "restoreAllAlarms: currentDate=" + now);

        Uri contentUri = Uri.parse("content://com.miui.todo.provider/todo/outer");
        // Rows with no reminder, finished rows and rows at local status 3 never reach the loop.
        String selection = "remind_time > 0 AND is_finish == 0 AND local_status != 3";
        Cursor c = context.getContentResolver().query(contentUri, null, selection, null, null);

        int registered = 0;
        int repeatAdvanced = 0;
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    TodoEntity todo = TodoStore.fromCursor(c, c.getLong(0));
                    long id = todo.getId();

                    long remindTime = todo.getRemindTime();
                    int repeatType = todo.getRemindRepeatType();

                    if (repeatType > 0) {
                        // Advance repeating reminders to next occurrence if past due
                        if (remindTime <= now) {
                            long originalTime = todo.getRemindTime();
                            // Uses remindTime when no first time is stored.
                            long firstTime = (todo.getFirstRemindTime() > 0) ? todo.getFirstRemindTime() : originalTime;
                            remindTime = RemindTimeCalculator.nextRemindTime(repeatType, originalTime, firstTime);
                            repeatAdvanced++;
                        }
                    } else {
                        // Non-repeating: skip if expired
                        if (remindTime <= now) continue;
                    }

                    if (remindTime > now) {
                        try {
                            TodoAlarmScheduler.schedule(context, id, remindTime);
                            registered++;
                        } catch (IllegalStateException e) {
                            // Alarm limit reached, stop registering
                            AppLog.error("TodoReminderHelper", "restoreAllAlarms: alarm limit reached, "
                                    + "registered " + registered + " alarms before hitting limit");
                            // Stops at the first limit error, leaving the rest of the cursor
                            // unscheduled; registered counts only successful calls.
                            break;
                        }
                    }
                }
            } finally {
                // Closing in finally keeps the cursor from leaking when fromCursor or schedule
                // throws.
                c.close();
            }
        }
        AppLog.info("TodoReminderHelper", "restoreAllAlarms: registered " + registered + " alarms (repeatRecovered=" + repeatAdvanced + ")");
    }
}
