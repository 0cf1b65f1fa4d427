package com.miui.notes.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.miui.common.base.BaseAlarmAlertActivity;
import com.miui.common.tool.Utils;
import com.miui.notes.backup.AlarmService;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.store.NoteStore;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.utils.TimeUtils;
import com.miui.todo.data.utils.TodoDataUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import miuix.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String ACTION_CLOUD_PRIVACY_DENIED = "com.xiaomi.action.BRIVATOR_PRIVACY_DENIED";
    @Override
    public void onReceive(Context context, Intent intent) {
        // The outer try catches anything the provider queries or scheduling throw, so a failure
        // only reaches the debug log instead of escaping the broadcast callback.
        try {
            // A null intent yields a null action, which matches no branch and falls through to the
            // unknown-intent warning.
            String action = intent == null ? null : intent.getAction();

            Log.getFullLogger(context).info(TAG, "onReceive: action=" + action);

            // Boot, the refresh action and a clock change all run the same three passes; alarms
            // held by AlarmManager do not survive a reboot, so every pending reminder is re-armed
            // from the stored dates.
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                setupAlarms(context);
                setupTodoAlarms(context);
                setupRepeatTodoAlarms(context);
            } else if ("com.miui.notes.action.REFRESH_ALARM".equals(action)) {
                setupAlarms(context);
                setupTodoAlarms(context);
                setupRepeatTodoAlarms(context);
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                setupAlarms(context);
                setupTodoAlarms(context);
                setupRepeatTodoAlarms(context);
            } else if (ACTION_LAUNCH_ALARM.equals(action)) {
                launchAlarm(context, intent);
            } else if (ACTION_LAUNCH_TODO_ALARM.equals(action)) {
                launchTodoAlarm(context, intent);
            } else if (ACTION_CLOUD_PRIVACY_DENIED.equals(action)) {
                // A separate try so a failure here is logged with its stack trace rather than only
                // through the outer handler.
                try {
                    NoteStore.clearSyncInfo(context);
                } catch (Exception e) {
                    android.util.Log.e(TAG, "onReceive error");
                    e.printStackTrace();
                }
            } else {
                // toUri(0) writes out the whole intent, including data and extras, so the
                // unexpected sender can be identified from the log.
                String uri = intent != null ?  intent.toUri(0) : null;
                Log.getFullLogger(context).warn(TAG, "Receive unknown intent: " + uri);
            }
        } catch (Exception e) {
            android.util.Log.d(TAG, "AlarmReceiver:" + e);
        }
    }

    /**
     * Re-arms an alarm for each note whose alert_date is after now, whose type is 0 and whose
     * parent_id is not -3; alerts already past are not touched.
     */
    public static void setupAlarms(Context context) {
        long currentDate = System.currentTimeMillis();
        Log.getFullLogger(context).info(TAG, "setupAlarms: currentDate=" + currentDate);

        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");

        Cursor c = context.getContentResolver().query(uri, PROJECTION,
                "alert_date>? AND type=0 AND parent_id!=-3", new String[] {
                    String.valueOf(currentDate)
                }, null);

        // A null cursor schedules nothing; the finally closes the cursor even if scheduling throws
        // midway.
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        long noteId = c.getLong(COLUMN_ID);
                        long alertDate = c.getLong(COLUMN_ALERTED_DATE);

                        scheduleAlert(context, noteId, alertDate, false);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
    }

    public static void setupTodoAlarms(Context context) {
        long currentDate = System.currentTimeMillis();
        Log.getFullLogger(context).info(TAG, "setupTodoAlarms: currentDate=" + currentDate);

        Uri uri = Uri.parse("content://com.miui.todo.provider/todo/outer");
        Cursor c = context.getContentResolver().query(uri, null,
                "remind_time >? AND is_finish == 0 AND local_status != 3",
                new String[]{String.valueOf(currentDate)}, null);

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        long alertDate = c.getLong(c.getColumnIndex("remind_time"));
                        long todoId = c.getLong(c.getColumnIndex("id"));
                        Log.getFullLogger(context).info(TAG, "setupTodoAlarms: todoId=" + todoId);

                        scheduleTodoAlert(context, todoId, alertDate, false);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
    }

    public static void setupRepeatTodoAlarms(Context context) {
        String currentDate = String.valueOf(System.currentTimeMillis());
        Log.getFullLogger(context).info(TAG, "setupRepeatTodoAlarms: currentDate=" + currentDate);

        Uri uri = Uri.parse("content://com.miui.todo.provider/todo/outer");
        Cursor c = context.getContentResolver().query(uri, null,
                "remind_time <=? AND is_finish == 0 AND remind_repeat_type > 0 AND local_status != 3",
                new String[]{currentDate}, null);

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        // Builds the entity from the cursor's current row, giving typed access to
                        // the repeat fields.
                        TodoEntity todoEntity = TodoDataUtils.getTodoEntity(c);
                        long todoId = todoEntity.getId();
                        Log.getFullLogger(context).info(TAG, "setupRepeatTodoAlarms: todoId=" + todoId);

                        long alertDate = todoEntity.getRemindTime();
                        alertDate = TimeUtils.getNextRemindTime(todoEntity.getRemindRepeatType(), alertDate, todoEntity.getFirstRemindTime());

                        scheduleTodoAlert(context, todoId, alertDate, false);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
    }

    /**
     * Both launch methods only forward the intent as delivered, with its data URI and alert_date
     * extra, to the AlarmAlertHelper singleton.
     */
    public static void launchAlarm(Context context, Intent passedIntent) {
        AlarmAlertHelper.getInstance().handleAlarmLaunchIntent(context, passedIntent);
    }

    public static void launchTodoAlarm(Context context, Intent passedIntent) {
        AlarmAlertHelper.getInstance().handleTodoLaunchIntent(context, passedIntent);
    }

    /**
     * Arms or cancels the exact alarm for one note. Every note uses request code 0, but the data
     * URI differs (the note URI ending in /42 for noteId 42), so each note has its own
     * PendingIntent; a second call for the same note replaces its alarm, and cancel=true finds it
     * by that same URI.
     */
    public static void scheduleAlert(Context context, long noteId, long alertDate, boolean cancel) {
        Log.getFullLogger(context).info(TAG, "scheduleAlert: noteId=" + noteId + ", date="
                + Utils.formatTime(alertDate) + ", cancel=" + cancel);

        Intent sender = new Intent(ACTION_LAUNCH_ALARM);
        sender.setPackage(context.getPackageName());
        sender.setClass(context, AlarmReceiver.class);
        sender.setData(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId));
        sender.putExtra("com.miui.notes.alert_date", alertDate);

        // FLAG_UPDATE_CURRENT overwrites the alert_date extra when a PendingIntent for this note
        // already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, sender,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // When cancelling, alertDate only reaches the log line and the extra.
        if (cancel) {
            alarmManager.cancel(pendingIntent);
        } else {
            BaseAlarmAlertActivity.scheduleAlarmExact(alarmManager, alertDate, pendingIntent);
        }
    }

    public static void scheduleTodoAlert(Context context, long todoId, long alertDate, boolean cancel) {
        Log.getFullLogger(context).info(TAG, "scheduleTodoAlert: todoId=" + todoId + ", date="
                + Utils.formatTime(alertDate) + ", cancel=" + cancel);

        Intent sender = new Intent(ACTION_LAUNCH_TODO_ALARM);
        sender.setPackage(context.getPackageName());
        sender.setClass(context, AlarmReceiver.class);
        sender.setData(ContentUris.withAppendedId(Uri.parse("content://com.miui.todo.provider/todo/outer"), todoId));
        sender.putExtra("com.miui.notes.alert_date", alertDate);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, sender,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (cancel) {
            alarmManager.cancel(pendingIntent);
        } else {
            BaseAlarmAlertActivity.scheduleAlarmExact(alarmManager, alertDate, pendingIntent);
        }
    }

    /**
     * Scheduling again under this fixed id replaces the pending job, so at most one such job
     * exists.
     */
    private static final int ALARM_JOB_ID = 1;

    public static void jobScheduleAlert(Context context, long alertDate) {
        Intent i = new Intent(context, AlarmService.class);
        context.startService(i);
        ComponentName componentName = new ComponentName(context.getPackageName(),
                AlarmService.class.getName());
        long currentDate = System.currentTimeMillis();
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        // Sorted ascending by alert_date, so the first row holds the soonest future note alert.
        Cursor c = context.getContentResolver().query(uri, PROJECTION,
                "alert_date>? AND type=0"
                , new String[]{String.valueOf(currentDate)}, "alert_date");
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    long recentAlertDate = c.getLong(COLUMN_ALERTED_DATE);
                    if (recentAlertDate < alertDate) {
                        alertDate = recentAlertDate;
                    }
                }
            } finally {
                c.close();
            }
        }

        Uri todoUri = Uri.parse("content://com.miui.todo.provider/todo/outer");
        Cursor todoCursor = context.getContentResolver().query(todoUri, null,
                "remind_time >? AND is_finish == 0",
                new String[]{String.valueOf(currentDate)}, "remind_time");
        if (todoCursor != null) {
            try {
                if (todoCursor.getCount() > 0) {
                    todoCursor.moveToFirst();
                    long recentAlertDate = todoCursor.getLong(todoCursor.getColumnIndex("remind_time"));
                    if (recentAlertDate < alertDate) {
                        alertDate = recentAlertDate;
                    }
                }
            } finally {
                todoCursor.close();
            }
        }

        // Both cursors null means neither provider answered, so nothing is scheduled.
        if (c == null && todoCursor == null) {
            return;
        }
        // Long.MAX_VALUE, the value the one-argument overload passes, stays when no alert lies
        // ahead; no job is scheduled then.
        if (alertDate == Long.MAX_VALUE) {
            return;
        }

        Log.getFullLogger(context).info(TAG, "recent alarm clock:" + alertDate);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Used as both minimum latency and override deadline, which pins the job to that moment
        // instead of a window.
        long runTime = alertDate - System.currentTimeMillis();
        // setPersisted keeps the job across reboots.
        jobScheduler.schedule(new JobInfo.Builder(ALARM_JOB_ID, componentName)
                .setPersisted(true)
                .setMinimumLatency(runTime)
                .setOverrideDeadline(runTime).build());
    }

    /**
     * A single worker thread runs queued calls one at a time in submission order.
     */
    private static final ExecutorService ALARM_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Runs the provider queries off the main thread when called from it. All such calls share
     * one executor.
     */
    public static void asyncJobScheduleAlert(final Context context, final long alertDate) {
        // Calls already off the main thread run synchronously on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ALARM_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    jobScheduleAlert(context, alertDate);
                }
            });
        } else {
            jobScheduleAlert(context, alertDate);
        }
    }

    /**
     * Passes Long.MAX_VALUE so only the provider dates decide the time.
     */
    public static void asyncJobScheduleAlert(final Context context) {
        asyncJobScheduleAlert(context, Long.MAX_VALUE);
    }

    /**
     * Order must match COLUMN_ID and COLUMN_ALERTED_DATE, which index into these columns.
     */
    private static final String[] PROJECTION = new String[]{
            "_id",
            "alert_date"
    };

    private static final int COLUMN_ID = 0;
    private static final int COLUMN_ALERTED_DATE = 1;

    private static final String APP_LOCK_FLAG = "showOnLockScreen";

    private static final String TAG = "AlarmReceiver";

    /**
     * Action on note alarms; onReceive routes it to launchAlarm.
     */
    protected static final String ACTION_LAUNCH_ALARM = "com.miui.notes.action.LAUNCH_ALARM";

    public static final String ACTION_LAUNCH_TODO_ALARM = "com.miui.notes.action.LAUNCH_TODO_ALARM";
}
