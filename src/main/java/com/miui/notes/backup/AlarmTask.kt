package com.miui.notes.backup

import alarm.AlarmSetupRunnable

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock

import com.miui.notes.ui.AlarmReceiver

import util.CacheDirUtil

import java.lang.ref.WeakReference
import java.util.concurrent.Executors

import log.Logger2

internal class AlarmTask(ctx: Context) : Runnable {
    private val ctxRef = WeakReference(ctx)
    private val ALARM_DELAY = 30000L

    @SuppressLint("Range")
    override fun run() {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // If fewer than 30000 ms have passed since boot, sleep only for the rest. At 12000 ms it
        // sleeps 18000 ms, and an interrupt ends the wait early.
        if (elapsedRealtime < ALARM_DELAY) {
            try {
                Logger2.debug("AlarmTask", "onTaskRun,sleep 30s after reboot")
                Thread.sleep(ALARM_DELAY - elapsedRealtime)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        val currentTimeMillis = System.currentTimeMillis()
        val context = ctxRef.get()!!
        AlarmReceiver.resetAlarmState(context)
        val contentResolver = context.getContentResolver()
        val uri = Uri.parse("content://com.miui.todo.provider/todo/outer")
        // Picks rows whose remind_time is at or before the time read above and whose is_finish is
        // 0.
        val cursor = contentResolver.query(uri, null, "remind_time <=? AND is_finish == 0", arrayOf(currentTimeMillis.toString()), null)
        if (cursor != null) {
            // Re-schedule every unfinished todo whose reminder time has already passed
            CacheDirUtil.safeUse(cursor, "AlarmService") {
                while (it.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("id"))
                    val remindTime = cursor.getLong(cursor.getColumnIndex("remind_time"))
                    val intent = Intent()
                    intent.data = ContentUris.withAppendedId(Uri.parse("content://com.miui.todo.provider/todo/outer"), id)
                    intent.putExtra("com.miui.notes.alert_date", remindTime)
                    AlarmReceiver.sendAlarm(ctxRef.get(), intent, false)
                }
            }
        }
        AlarmReceiver.checkAlarms(context)
        AlarmReceiver.updateAlarms(context)
        // On the main thread, setup runs on a new single-thread executor that shuts down once the
        // task ends. Any other thread runs it inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(AlarmSetupRunnable(context, 3))
            executor.shutdown()
        } else {
            AlarmReceiver.setupAlarms(context)
        }
        Logger2.info("AlarmService", "alarm task:setupAlarms")
    }
}
