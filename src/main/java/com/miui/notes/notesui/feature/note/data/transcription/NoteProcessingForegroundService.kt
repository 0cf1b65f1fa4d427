/*
 * Keeps a foreground service running while AI note tasks are active, driven by a thread-safe
 * reference count in the companion. The first acquire schedules the service start after 500 ms;
 * the release that brings the count to zero posts a main-thread check that cancels any pending
 * start and stops the service unless a new acquire arrived meanwhile. The service itself only puts
 * itself in the foreground with a low-importance notification each time it is created or started.
 */
package com.miui.notes.notesui.feature.note.data.transcription

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import com.miui.notes.R

import java.util.concurrent.atomic.AtomicInteger

import logging.LogUtils

/**
 * AI 任务执行期间的前台服务，引用计数归零后 stopService。
 */
class NoteProcessingForegroundService : Service() {

    companion object {
        /**
         * Written by acquire on any thread and read by stopRunnable on the main thread.
         */
        @Volatile
        private var appContext: Context? = null

        private val activeCount = AtomicInteger(0)
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Starts the service; it does nothing until some acquire has stored a context.
         */
        private val stopRunnable = Runnable {
            val ctx = appContext ?: return@Runnable
            try {
                ctx.startForegroundService(Intent(ctx, NoteProcessingForegroundService::class.java))
                Log.i("AgenticNote", "[AgenticNote][NoteProcessingFgSvc] 启动 AI 任务前台服务")
            } catch (e: Exception) {
                Log.e("AgenticNote", "[AgenticNote][NoteProcessingFgSvc] startForegroundService 失败: $e")
            }
        }

        /**
         * 任务开始时调用；须与 [release] 成对调用。
         */
        fun acquire(context: Context) {
            appContext = context.applicationContext
            val n = activeCount.incrementAndGet()
            Log.d("AgenticNote", "[AgenticNote][NoteProcessingFgSvc] acquire: activeCount=$n")
            // Only the 0 to 1 transition schedules a start; e.g. two overlapping tasks give counts
            // 1 and 2, and only the first posts.
            if (n == 1) {
                // 计数从 0 变为 1 时，重置计时并延迟 500ms 执行
                mainHandler.removeCallbacks(stopRunnable)
                mainHandler.postDelayed(stopRunnable, 500L)
            }
        }

        /**
         * 与 [acquire] 成对；计数归零后在主线程再次检查并 stopService。
         */
        fun release(context: Context) {
            // Floors at 0, so an unmatched release cannot push the count negative and unbalance
            // later acquires.
            val n = activeCount.updateAndGet { prev -> if (prev > 0) prev - 1 else 0 }
            Log.d("AgenticNote", "[AgenticNote][NoteProcessingFgSvc] release: activeCount=$n")
            if (n == 0) {
                mainHandler.post {
                    // 再次确认 activeCount 是否仍为 0；若期间有新的 acquire()，放弃 stopService
                    val ai = activeCount.get()
                    if (ai > 0) {
                        LogUtils.log("[AgenticNote][", "NoteProcessingFgSvc", "] ", "stopService 取消: 有新任务 activeCount=$ai", "AgenticNote")
                        return@post
                    }
                    // A task released within 500 ms of its acquire cancels the start here, so the
                    // service never runs; e.g. acquire at 0 ms, release at 200 ms.
                    mainHandler.removeCallbacks(stopRunnable)
                    try {
                        context.stopService(Intent(context, NoteProcessingForegroundService::class.java))
                        Log.i("AgenticNote", "[AgenticNote][NoteProcessingFgSvc] 停止 AI 任务前台服务")
                    } catch (e: Exception) {
                        Log.e("AgenticNote", "[AgenticNote][NoteProcessingFgSvc] 停止前台服务失败: $e")
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        ensureForeground()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ensureForeground()
        // The service is not recreated after its process is killed; the next 0 to 1 acquire starts
        // it again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Log.i("AgenticNote", "[AgenticNote][NoteProcessingFgSvc] 前台服务销毁")
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun ensureForeground() {
        val mgr = getSystemService(NotificationManager::class.java)
        if (mgr != null && mgr.getNotificationChannel("note_ai_task_keepalive") == null) {
            val channel = NotificationChannel(
                "note_ai_task_keepalive",
                getString(R.string.note_processing_channel_name),
                NotificationManager.IMPORTANCE_LOW
            )
            mgr.createNotificationChannel(channel)
        }
        val lowPriorityNotification = Notification.Builder(this, "note_ai_task_keepalive")
            .setSmallIcon(R.drawable.ic_notes_notification)
            .build()
        // A failure is only logged; the service keeps running without foreground status.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // From API 34 a foreground service must declare a type, here data sync.
                startForeground(20043, lowPriorityNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(20043, lowPriorityNotification)
            }
        } catch (e: Exception) {
            Log.e("AgenticNote", "[AgenticNote][NoteProcessingFgSvc] startForeground 失败，任务继续但可能被限网: $e")
        }
    }
}
