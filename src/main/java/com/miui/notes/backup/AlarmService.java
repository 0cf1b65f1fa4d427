/*
 * A job service that fires alerts which came due while the device was off and then re-arms the
 * future ones. onStartCommand records any start intent in mIntent. onStartJob runs AlarmTask only
 * when no such intent was recorded. The task waits until 30 seconds after boot, then fires
 * past-due note alerts and unfinished to-do reminders through AlarmReceiver. It then asks
 * AlarmReceiver to set up the pending alarms again, and onPostExecute ends the job.
 */
package com.miui.notes.backup;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.ui.AlarmReceiver;

import miuix.util.Log;

public class AlarmService extends JobService {
    private static final String TAG = "AlarmService";
    /**
     * Minimum time since boot, in milliseconds, before any alert is fired. It is compared against
     * SystemClock.elapsedRealtime().
     */
    private static final long ALARM_DELAY = 30000;
    private Intent mIntent;

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning true tells the scheduler that work continues on another thread, so jobFinished
        // must follow, which onPostExecute does. When the service was started with an intent, it
        // returns false and the job counts as done at once.
        if (null == mIntent) {
            Log.getFullLogger(getApplicationContext()).info(TAG, "Note alarmService starts after reboot");
            new AlarmTask().execute(params);
            return true;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means the job is not rescheduled if the system stops it early.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This marks that the service is running from a start command, which makes onStartJob skip
        // the alarm work.
        mIntent = intent;
        return super.onStartCommand(intent, flags, startId);
    }

    private class AlarmTask extends AsyncTask<JobParameters, Integer, JobParameters> {

        @Override
        protected JobParameters doInBackground(JobParameters... params) {
            Uri uri;
            //30s must delay!
            long time = SystemClock.elapsedRealtime();
            // Sleeps only for the remainder of the 30 seconds. At 12000 ms since boot it sleeps
            // 18000 ms, and after 30 seconds it does not sleep. An interruption is logged, and the
            // work goes ahead anyway.
            if (time < ALARM_DELAY) {
                try {
                    Thread.sleep(ALARM_DELAY - time);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }

            // This single cutoff, taken after the wait, is used for both the note query and the
            // to-do query.
            long currentDate = System.currentTimeMillis();
            // privacy
            uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
            // Selects notes of type 0 with alert_tag 1 whose alert time has passed. The projection
            // order makes column 0 the id and column 1 the alert date. The privacy flag on the URI
            // is passed to the provider with the query.
            Cursor c = getContentResolver().query(uri, new String[]{ "_id", "alert_date"},
                    "alert_date<=? AND type=0 AND alert_tag=?", new String[]{ String.valueOf(currentDate), String.valueOf(1)}, null);

            if (null != c) {
                try {
                    while (c.moveToNext()) {
                        long id = c.getLong(0);
                        long alertDate = c.getLong(1);
                        Intent sender = new Intent();
                        sender.setData(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, id));
                        sender.putExtra("com.miui.notes.alert_date", alertDate);
                        AlarmReceiver.launchAlarm(AlarmService.this, sender);
                    }
                } finally {
                    c.close();

                }
            }

            Context context = getApplicationContext();
            // A null projection returns all columns, so the id and remind_time columns are found
            // by name. Only reminders that are not finished and whose time has passed are fired.
            c = context.getContentResolver().query(Uri.parse("content://com.miui.todo.provider/todo/outer"),
                    null,
                    "remind_time <=? AND is_finish == 0",
                    new String[]{String.valueOf(currentDate)},
                    null);
            if (null != c) {
                try {
                    while (c.moveToNext()) {
                        long id = c.getLong(c.getColumnIndex("id"));
                        long alertDate = c.getLong(c.getColumnIndex("remind_time"));
                        Intent sender = new Intent();
                        sender.setData(ContentUris.withAppendedId(Uri.parse("content://com.miui.todo.provider/todo/outer"), id));
                        sender.putExtra("com.miui.notes.alert_date", alertDate);
                        AlarmReceiver.launchTodoAlarm(AlarmService.this, sender);
                    }
                } finally {
                    c.close();
                }
            }

            // Runs after the past-due alerts have fired, so the future note, to-do and repeating
            // to-do alarms are registered again.
            AlarmReceiver.setupAlarms(AlarmService.this);
            AlarmReceiver.setupTodoAlarms(AlarmService.this);
            AlarmReceiver.setupRepeatTodoAlarms(AlarmService.this);
            AlarmReceiver.asyncJobScheduleAlert(AlarmService.this);
            Log.getFullLogger(getApplicationContext()).info(TAG,"Async task:setupAlarms");
            return params[0];

        }

        @Override
        protected void onPostExecute(JobParameters jobParameters) {
            super.onPostExecute(jobParameters);
            // Reports completion on the main thread once the background work ends, and asks for no
            // reschedule.
            jobFinished(jobParameters, false);
        }
    }
}
