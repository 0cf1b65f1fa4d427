package com.miui.todo.feature.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import logging.AppLog;

import common.ErrorUtils;

import stats.StatsTracker;

public class TodoAlarmScheduler {

    public static Intent buildAlarmIntent(Context context, long todoId, long alertDate) {
        Intent intent = new Intent("com.miui.todo.action.TODO_ALARM");
        intent.setClass(context, TodoAlarmReceiver.class);
        intent.setData(Uri.parse("content://todoreminder/" + todoId));
        intent.putExtra("extra_todo_id", todoId);
        intent.putExtra("extra_alert_date", alertDate);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static void cancel(Context context, long todoId) {
        // An alertDate of 0 still matches here because extras play no part in the lookup.
        Intent intent = buildAlarmIntent(context, todoId, 0);
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) todoId, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
            pi.cancel();
            AppLog.debug("TodoAlarmScheduler", "cancel: todoId=" + todoId);
        }
    }

    public static void schedule(Context context, long todoId, long alertDate) {
        long now = System.currentTimeMillis();
        // With now at 10:00:00.000, an alertDate of 09:59:59.000 is skipped with overdue=1000ms;
        // an alertDate equal to now is skipped too.
        if (alertDate <= now) {
            long overdue = now - alertDate;
            AppLog.warn("TodoAlarmScheduler", "schedule: skip expired alarm, todoId=" + todoId + ", overdue=" + overdue + "ms");
            StatsTracker.trackEvent("todo", "schedule", "expired_dropped");
            return;
        }

        Intent intent = buildAlarmIntent(context, todoId, alertDate);
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) todoId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alertDate, null);

        try {
            am.setAlarmClock(alarmClockInfo, pi);
            AppLog.debug("TodoAlarmScheduler", "schedule: todoId=" + todoId + ", time=" + alertDate);
        } catch (SecurityException e) {
            // Only logged and counted, so the caller cannot tell that this alarm was not set.
            AppLog.error("TodoAlarmScheduler", "schedule: SecurityException: " + e.getMessage());
            StatsTracker.trackEvent("todo", "schedule", ErrorUtils.describe(e));
        } catch (IllegalStateException e) {
            // Re-throw so callers can detect the alarm limit and stop scheduling.
            AppLog.error("TodoAlarmScheduler", "schedule: alarm limit reached for todoId=" + todoId + ", " + e.getMessage());
            StatsTracker.trackEvent("todo", "schedule", "alarm_limit_reached");
            throw e;
        }
    }
}
