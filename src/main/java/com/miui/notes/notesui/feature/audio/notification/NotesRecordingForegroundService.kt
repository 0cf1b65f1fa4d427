/*
 * Runs microphone recording for notes inside a foreground service that is driven by intent
 * actions, which the companion's helpers send with startService or startForegroundService.
 * onStartCommand hands each action to pause, resume, stop or cancel routines. These routines share
 * the recorder, output file, duration and flag fields, and they report state through a local
 * broadcast, the notification helper and an event bus reached through a Hilt entry point.
 * MediaRecorder.resume() runs on the IO dispatcher while the resuming flag is set, so a pause,
 * stop or cancel that arrives meanwhile is queued by deferCommand and replayed by
 * dispatchPendingCommand once the resume ends. On a saving stop, the file is measured and then
 * discarded as too short, attached to the given note, or turned into a new audio note.
 */
package com.miui.notes.notesui.feature.audio.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.miui.notes.notesui.R
import com.miui.notes.notesui.feature.audio.playback.AudioPlaybackActivity
import logging.AppLogger
import vi.RecordingStateHolder
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import di.SingletonComponentImpl
import event.RecordingControlEvent
import event.RecordingPausedEvent
import event.RecordingStoppedEvent
import island.FocusIslandExtras
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import recording.PendingCommand
import recording.RecordingNotificationHelper
import voicerecord.CallStateMonitor
import voicerecord.RecordingFailureReporter
import voicerecord.RecordingStatsReporter

class NotesRecordingForegroundService : Service() {

    /**
     * Assigned in onCreate, so every other method assumes onCreate has already run.
     */
    private lateinit var notificationHelper: RecordingNotificationHelper
    /**
     * Created only after recorder.start() succeeds and released on stop, cancel and destroy. While
     * it is null, resumeRecordingInternal skips its in-call check.
     */
    private var callStateMonitor: CallStateMonitor? = null

    /**
     * Set by the first safeStopMediaRecorder call so that later calls (for example
     * stopRecordingSync followed by onDestroy) return null without touching the recorder again. It
     * is reset only when a new recording starts, and it also gates hasActiveRecordingSession and
     * onTaskRemoved.
     */
    @Volatile private var stopHandled = false
    /**
     * Sent in every state broadcast. Together with isPaused it selects the onTaskRemoved branch
     * that finishes the recording, and it is cleared once that branch has stopped it.
     */
    private var pausedByInterruption = false
    /**
     * True from the moment a resume coroutine is launched until its finally block runs. While it
     * is true, pause, stop and cancel are queued instead of acting on a recorder that is
     * mid-resume. It is written on the main thread and cleared on the IO dispatcher.
     */
    @Volatile private var resuming = false
    /**
     * Holds at most one queued command. CANCEL outranks STOP, and STOP outranks PAUSE;
     * deferCommand applies this order.
     */
    @Volatile private var pendingCommand: PendingCommand? = null
    @Volatile private var pendingStopKeepAudio = true // keepAudio flag for deferred stop
    private var mediaRecorder: MediaRecorder? = null
    private var outputFile: File? = null
    /**
     * Cleared by every stop, cancel, failure and destroy path. START sets it only after the
     * recorder has actually started.
     */
    private var isRecording = false
    private var isPaused = false
    /**
     * A value of zero or less means there is no target note yet. A saving stop then creates a note
     * and writes its id back here, which also decides whether the finish notification outlives the
     * service.
     */
    private var noteId: Long = -1L
    private var isPrivate: Boolean = false
    private var skipIsland = false
    private var islandFirstFloat = false
    private var returnActivityClass: String? = null // 灵动岛/通知跳转目标
    private var focusReceiver: FocusNotificationReceiver? = null
    /**
     * accumulatedMs sums the finished running segments, and resumedAtMs is the elapsedRealtime at
     * which the current segment began, or 0 while paused. Example: run 0 to 4000 ms, then pause
     * (accumulated 4000, resumedAt 0), then resume at 10000. At 12500 the duration is 4000 + 2500
     * = 6500.
     */
    private var accumulatedMs = 0L
    private var resumedAtMs = 0L
    private var traceId: String? = null
    private var dfxSource: String? = null
    /**
     * onDestroy reads this flag to choose between cancelling only the active notification and
     * cancelling all of them.
     */
    private var keepFinishNotification = false // finish notification should remain after service stops

    /**
     * SupervisorJob keeps one failed child from cancelling the others. Main.immediate runs
     * main-thread work at once when the caller is already on the main thread. onDestroy cancels
     * the scope, which also cancels any start or resume coroutine still in flight.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate
    )

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Passed unchanged as the interruption type in the completion stats report.
     */
    private var interruptionType: String = "none"

    /**
     * Refreshes the recording notification with the live duration, but only while recording and
     * not paused. stopTicker removes any pending post of it from the main handler.
     */
    private val tickRunnable = Runnable {
        if (isRecording && !isPaused) {
            notificationHelper.showRecording(currentDurationMs())
        }
    }

    /**
     * release() runs inside runCatching so that the file is still deleted if release throws. Used
     * when start() fails, or when the start coroutine is cancelled before the recorder has been
     * published to the fields.
     */
    private fun releaseRecorderAndDeleteFile(recorder: MediaRecorder, file: File) {
        runCatching { recorder.release() }
        file.delete()
    }

    /**
     * Sent only within the app through LocalBroadcastManager. The blocked-by-call action carries
     * no extras. filePath lets the stop path pass the path explicitly, because
     * safeStopMediaRecorder has already set outputFile to null by that point; otherwise the
     * current outputFile is used.
     */
    private fun sendRecordingBroadcast(
        action: String = ACTION_RECORDING_STATE_CHANGED,
        filePath: String? = null,
    ) {
        val intent = Intent(action)
        if (action != ACTION_RECORDING_BLOCKED_BY_CALL) {
            intent.putExtra("extra_file_path", filePath ?: outputFile?.absolutePath)
            intent.putExtra("extra_is_recording", isRecording)
            intent.putExtra("extra_is_paused", isPaused)
            intent.putExtra("extra_paused_by_interruption", pausedByInterruption)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun stopTicker() {
        handler.removeCallbacks(tickRunnable)
    }

    private fun currentDurationMs(): Long {
        // While paused, resumedAtMs is 0, so the result is just accumulatedMs.
        val runningMs = if (resumedAtMs > 0) SystemClock.elapsedRealtime() - resumedAtMs else 0L
        return accumulatedMs + runningMs
    }

    /**
     * Keeps the strongest intent. CANCEL always overwrites, and nothing replaces a queued CANCEL.
     * STOP replaces PAUSE or an empty slot, but keepAudio is taken only from the first STOP. PAUSE
     * fills only an empty slot. Example: PAUSE, then STOP(false), then STOP(true) leaves STOP with
     * keepAudio false.
     */
    private fun deferCommand(command: PendingCommand, keepAudio: Boolean = true) {
        when {
            command == PendingCommand.CANCEL -> pendingCommand = PendingCommand.CANCEL
            pendingCommand == PendingCommand.CANCEL -> Unit
            command == PendingCommand.STOP -> {
                if (pendingCommand != PendingCommand.STOP) {
                    pendingStopKeepAudio = keepAudio
                }
                pendingCommand = PendingCommand.STOP
            }
            pendingCommand == null -> pendingCommand = PendingCommand.PAUSE
        }
    }

    private fun dispatchPendingCommand(): Boolean {
        // The queue is read and cleared before the command runs, so a command that defers again
        // starts from an empty slot. keepAudio is captured first because the reset on the next
        // lines restores its default.
        val command = pendingCommand ?: return false
        val keepAudio = pendingStopKeepAudio
        pendingCommand = null
        pendingStopKeepAudio = true

        // Events and callbacks fire only when the routine reports success, matching the direct
        // paths in onStartCommand. The return value only says that something was queued.
        when (command) {
            PendingCommand.PAUSE -> if (pauseRecordingInternal()) {
                emitRecordingControlEvent(RecordingPausedEvent(accumulatedMs))
                onPauseCallback?.invoke()
            }
            PendingCommand.STOP -> if (stopRecordingInternal(keepAudio)) {
                emitRecordingControlEvent(RecordingStoppedEvent)
                onStopCallback?.invoke()
            }
            PendingCommand.CANCEL -> cancelRecordingInternal()
        }
        return true
    }

    /**
     * The entry point is resolved synchronously, so lookup failures are caught and logged here.
     * The emit itself runs in the service scope, so a suspending emit does not block the caller;
     * once the scope is cancelled in onDestroy, a new launch is cancelled before it runs.
     */
    internal fun emitRecordingControlEvent(event: RecordingControlEvent) {
        try {
            val appContext = applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(
                appContext,
                RecordingEntryPoint::class.java,
            )
            scope.launch {
                (entryPoint as SingletonComponentImpl).recordingControlEventBus().emit(event)
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "emitRecordingControlEvent failed", e)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Published so that the companion's isActive, hasActiveRecordingSession and
        // stopRecordingSync can reach this service. onDestroy clears it.
        instance = this
        AppLogger.w(TAG, "onCreate: pid=${android.os.Process.myPid()}, uid=${android.os.Process.myUid()}")
        val helper = RecordingNotificationHelper(this)
        notificationHelper = helper
        // The channel uses low importance, and every recording and finish notification in this
        // file is posted on this channel id.
        val channel = NotificationChannel(
            VOICE_RECORDING_CHANNEL_ID,
            helper.context.getString(R.string.notes_recording_channel_name),
            NotificationManager.IMPORTANCE_LOW,
        )
        helper.context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        focusReceiver = FocusNotificationReceiver(this)
        val filter = IntentFilter().apply {
            addAction(ACTION_PAUSE_FOCUS_NOTIFICATION)
            addAction(ACTION_RESUME_FOCUS_NOTIFICATION)
            addAction(ACTION_STOP_FOCUS_NOTIFICATION)
        }
        // From API 33 a runtime receiver must state whether it is exported. Not exported means
        // only broadcasts from this app reach the focus-notification actions. The receiver is
        // unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(focusReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(focusReceiver, filter)
        }
    }

    /**
     * Returns a plain Binder with no methods, so all control goes through start intents and the
     * companion's static members.
     */
    override fun onBind(intent: Intent?): IBinder = Binder()

    /**
     * Every branch returns START_STICKY, so the system may recreate the service with a null
     * intent. Because start() uses startForegroundService, each early-exit branch still calls
     * startForegroundNotification before removing it and stopping.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // intent 为 null 表示 Service 被系统以 START_STICKY 重建。此时直接调用 startForeground + stopSelf，
        // 不执行 START_RECORDING 的完整流程。
        if (intent == null) {
            AppLogger.w(
                TAG,
                "Service 被系统重建 (intent=null): pid=${android.os.Process.myPid()}, isRecording=" +
                    "$isRecording, mediaRecorder=${mediaRecorder != null}, file=${outputFile?.absolutePath}",
            )
            // 需在退出前调用 startForeground
            try {
                notificationHelper.startForegroundNotification(this)
            } catch (e: Exception) {
                AppLogger.e(TAG, "重建路径 startForeground 失败", e)
            }
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_STICKY
        }
        // 孤儿通知：收到录音控制类 action，但当前没有进行中的录音，清理通知后退出
        if (intent.action in ACTIONS && !isRecording) {
            AppLogger.w(
                TAG,
                "orphan notification: action=${intent.action}, no active recording, cleanup",
            )
            // Only pause, resume and stop count as orphan controls. A stray stop keeps any finish
            // notification and removes only the active one, while pause or resume removes
            // everything.
            if (intent.action == ACTION_STOP_RECORDING) {
                keepFinishNotification = true
                notificationHelper.cancelActiveNotification()
            } else {
                notificationHelper.cancelAll()
            }
            // 需在退出前调用 startForeground
            try {
                notificationHelper.startForegroundNotification(this)
            } catch (e: Exception) {
                AppLogger.e(TAG, "孤儿通知分支 startForeground 失败", e)
            }
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_STICKY
        }
        when (intent.action) {
            ACTION_START_RECORDING -> {
                // Each start reads its extras afresh. A missing note id becomes -1, so a later
                // save creates a new note.
                noteId = intent.getLongExtra(EXTRA_NOTE_ID, -1L)
                isPrivate = intent.getBooleanExtra(EXTRA_IS_PRIVATE, false)
                returnActivityClass =
                    intent.getStringExtra(EXTRA_RETURN_ACTIVITY_CLASS)
                skipIsland = intent.getBooleanExtra(EXTRA_SKIP_ISLAND, false)
                islandFirstFloat = intent.getBooleanExtra(EXTRA_ISLAND_FIRST_FLOAT, false)
                traceId = intent.getStringExtra(EXTRA_TRACE_ID)
                dfxSource = intent.getStringExtra(EXTRA_DFX_SOURCE)
                // The previous session's finish notification is removed and all per-session flags
                // and the command queue are reset. Without resetting stopHandled, the new recorder
                // could never be stopped through safeStopMediaRecorder.
                stopTicker()
                // 用户重新开始录音时清除上一次的录音结束通知
                getSystemService(NotificationManager::class.java)
                    .cancel(FINISH_NOTIFICATION_ID)
                keepFinishNotification = false
                stopHandled = false
                resuming = false
                pendingCommand = null
                pendingStopKeepAudio = true
                // The in-call check runs before the recording notification is built. The caller
                // learns of the refusal from the blocked-by-call broadcast, which carries no
                // extras.
                if (CallStateMonitor.isInCallOrVoip(this)) {
                    AppLogger.w(TAG, "通话中，阻止开始录音")
                    RecordingFailureReporter.reportStartFailure(traceId, dfxSource, "precheck", "blocked_by_call")
                    sendRecordingBroadcast(action = ACTION_RECORDING_BLOCKED_BY_CALL)
                    // 需在退出前调用 startForeground
                    try {
                        notificationHelper.startForegroundNotification(this)
                    } catch (e: Exception) {
                        AppLogger.e(TAG, "通话拦截分支 startForeground 失败", e)
                    }
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                    return START_STICKY
                }
                // The helper's fields are set before startForegroundNotification so that the
                // foreground notification and its tap target use this session's note and privacy
                // values.
                notificationHelper.noteId = noteId
                notificationHelper.isPrivate = isPrivate
                notificationHelper.returnActivityClass = returnActivityClass
                notificationHelper.startForegroundNotification(this)
                // These track objects created before any failure, so the catch can release the
                // recorder and delete the file even if setup threw halfway through.
                var recorderForCleanup: MediaRecorder? = null
                var fileForCleanup: File? = null
                try {
                    // Files go to app-private storage. The name is built from currentTimeMillis,
                    // so two starts within the same millisecond would target the same file.
                    val recordingDir = File(filesDir, "audio_recordings").apply {
                        if (!exists()) mkdirs()
                    }
                    val audioFile =
                        File(recordingDir, "recording_${System.currentTimeMillis()}.m4a")
                            .also { fileForCleanup = it }
                    // The Context constructor exists from Android S. Older releases use the
                    // deprecated no-argument constructor.
                    val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        MediaRecorder(this)
                    } else {
                        @Suppress("DEPRECATION")
                        MediaRecorder()
                    }
                    recorderForCleanup = recorder
                    // The calls follow MediaRecorder's required order: source, format, encoder,
                    // then parameters, output file and prepare(). The output is AAC at 16 kHz and
                    // 32 kbps in an MPEG-4 container. A failure in prepare() or any setter lands
                    // in the catch below.
                    recorder.apply {
                        setAudioSource(MediaRecorder.AudioSource.MIC)
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                        setAudioSamplingRate(16000)
                        setAudioEncodingBitRate(32000)
                        setOutputFile(audioFile.absolutePath)
                        prepare()
                    }
                    // start() runs on the IO dispatcher. mediaRecorder and outputFile are
                    // published only after it succeeds, so until then stop and cancel find no
                    // recorder to act on. On failure, the recorder and file are released and
                    // deleted, and the state change is broadcast on the main thread.
                    scope.launch(Dispatchers.IO) {
                        try {
                            recorder.start()
                        } catch (e: Exception) {
                            releaseRecorderAndDeleteFile(recorder, audioFile)
                            withContext(Dispatchers.Main) {
                                isRecording = false
                                sendRecordingBroadcast()
                                stopForeground(STOP_FOREGROUND_REMOVE)
                                stopSelf()
                            }
                            return@launch
                        }
                        // If the scope is cancelled before the main-thread block has published the
                        // recorder, no field refers to it, so it is released and the file deleted
                        // here. Once stored is true, onDestroy's safeStopMediaRecorder owns it.
                        var stored = false
                        try {
                            withContext(Dispatchers.Main) {
                                mediaRecorder = recorder
                                callStateMonitor = CallStateMonitor(this@NotesRecordingForegroundService)
                                outputFile = audioFile
                                accumulatedMs = 0L
                                // Timing starts only after start() has returned, so the setup
                                // delay is not counted in the duration.
                                resumedAtMs = SystemClock.elapsedRealtime()
                                isRecording = true
                                isPaused = false
                                sendRecordingBroadcast()
                                stored = true
                            }
                        } catch (e: CancellationException) {
                            if (!stored) releaseRecorderAndDeleteFile(recorder, audioFile)
                            throw e
                        }
                    }
                    // Returns at once; listeners learn whether the start succeeded from the later
                    // state broadcast.
                    return START_STICKY
                } catch (e: Exception) {
                    AppLogger.e(TAG, "录音启动失败", e)
                    RecordingFailureReporter.reportStartFailure(
                        traceId,
                        dfxSource,
                        "recorder_init",
                        e::class.java.simpleName
                    )
                    // Cleanup covers the partly built recorder and file from this attempt, and
                    // also any outputFile left from an earlier session. A recorder_init failure is
                    // reported with the exception's class name.
                    recorderForCleanup?.let { recorder -> runCatching { recorder.release() } }
                    fileForCleanup?.delete()
                    mediaRecorder = null
                    outputFile?.delete()
                    outputFile = null
                    isRecording = false
                    isPaused = false
                    sendRecordingBroadcast()
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                    return START_STICKY
                }
            }
            ACTION_PAUSE_RECORDING -> {
                // False covers a deferred pause, no recording, already paused, or a failed pause.
                // Only success emits the event with the duration already folded into
                // accumulatedMs.
                if (!pauseRecordingInternal()) return START_STICKY

                val updatedTime = accumulatedMs
                emitRecordingControlEvent(RecordingPausedEvent(updatedTime))
                onPauseCallback?.invoke()
                return START_STICKY
            }
            ACTION_RESUME_RECORDING -> {
                // The resume completes asynchronously. onResumeCallback runs on the main thread
                // only if recorder.resume() succeeds.
                stopTicker()
                resumeRecordingInternal { onResumeCallback?.invoke() }
                return START_STICKY
            }
            ACTION_STOP_RECORDING -> {
                // A false result means the stop was deferred or not performed. For a deferred
                // stop, dispatchPendingCommand emits the stopped event later.
                if (!stopRecordingInternal(true)) return START_STICKY

                emitRecordingControlEvent(RecordingStoppedEvent)
                onStopCallback?.invoke()
                return START_STICKY
            }
            // Removes notifications and stops the service without touching the recorder, then
            // falls through to the final return. Any recorder still held is stopped by onDestroy
            // through safeStopMediaRecorder with its defaults.
            ACTION_CANCEL_RECORDING_LEGACY -> {
                notificationHelper.cancelAll()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
            ACTION_CANCEL_RECORDING -> {
                cancelRecordingInternal()
                return START_STICKY
            }
            ACTION_UPDATE_PAUSE -> {
                if (!isRecording) return START_STICKY
                // Only the notification changes, using the duration supplied by the caller (0 when
                // the extra is missing); recorder state is untouched.
                val updatedTime = intent.getLongExtra(EXTRA_RECORD_DURATION, 0L)
                notificationHelper.showPaused(updatedTime)
                return START_STICKY
            }
            ACTION_UPDATE_RESUME -> {
                if (!isRecording) return START_STICKY
                val updatedTime = intent.getLongExtra(EXTRA_RECORD_DURATION, 0L)
                notificationHelper.showResumed(updatedTime)
                return START_STICKY
            }
            ACTION_UPDATE_STOP -> {
                // Not gated on isRecording. Setting keepFinishNotification makes onDestroy cancel
                // only the active notification, so the finish notification stays.
                val updatedTime = intent.getLongExtra(EXTRA_RECORD_DURATION, 0L)
                keepFinishNotification = true
                notificationHelper.showFinished(updatedTime, noteId, isPrivate)
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                return START_STICKY
            }
            ACTION_UPDATE_NOTE_ID -> {
                if (!isRecording) return START_STICKY

                val newNoteId = intent.getLongExtra(EXTRA_NOTE_ID, -1L)
                // A value of zero or less is ignored, so this action cannot turn a session back
                // into a new-note recording. A positive id makes a later save attach to that note
                // and skip the short-recording discard.
                if (newNoteId <= 0L) return START_STICKY

                noteId = newNoteId
                val currentTime = intent.getLongExtra(EXTRA_RECORD_DURATION, 0L)
                notificationHelper.showRecording(currentTime)
                return START_STICKY
            }
        }
        return START_STICKY
    }

    /**
     * Unless deferred, this always clears every notification and stops the service. The recorder
     * is stopped with saving off and cancelled true, so no stats are reported, and the returned
     * file is deleted. If a stop already ran, safeStopMediaRecorder returns null and nothing is
     * deleted here.
     */
    internal fun cancelRecordingInternal() {
        stopTicker()
        // resume() 进行中时记录取消意图，待 resume 返回后再执行取消
        if (resuming) {
            deferCommand(PendingCommand.CANCEL)
            AppLogger.w(TAG, "cancel deferred: MediaRecorder.resume() in progress")
            return
        }
        callStateMonitor?.release()
        callStateMonitor = null
        RecordingStateHolder.clear()
        // 取消路径：不持久化，直接删除录音文件
        val tmpPath = safeStopMediaRecorder(saveToDatabase = false, cancelled = true)
        tmpPath?.let { File(it).delete() }
        isRecording = false
        isPaused = false
        AppLogger.i(TAG, "录音已取消并删除")
        sendRecordingBroadcast()
        notificationHelper.cancelAll()
        stopForeground(STOP_FOREGROUND_REMOVE)
        skipIsland = false
        stopSelf()
    }

    internal fun pauseRecordingInternal(): Boolean {
        // The resuming check comes first because isPaused is still true during a resume; the pause
        // is queued and replayed once resume ends.
        if (resuming) {
            deferCommand(PendingCommand.PAUSE)
            AppLogger.w(TAG, "pause deferred: MediaRecorder.resume() in progress")
            return false
        }
        if (!isRecording || isPaused) return false
        // Example: resumed at 10000 with 4000 already accumulated, paused at 12500, gives
        // accumulatedMs 6500 and resumedAtMs 0. When mediaRecorder is null, the service is still
        // marked paused. skipIsland suppresses only the paused notification.
        return try {
            mediaRecorder?.pause()
            isPaused = true
            if (resumedAtMs > 0) {
                accumulatedMs += SystemClock.elapsedRealtime() - resumedAtMs
                resumedAtMs = 0L
            }
            AppLogger.i(TAG, "录音已暂停, 累计有效时长=${accumulatedMs}ms")
            if (!skipIsland) notificationHelper.showPaused(accumulatedMs)
            sendRecordingBroadcast()
            true
        } catch (e: Exception) {
            AppLogger.e(TAG, "暂停录音失败", e)
            false
        }
    }

    internal fun resumeRecordingInternal(onResumed: () -> Unit) {
        // Requests that arrive while not paused, or while a resume is already running, are dropped
        // rather than queued. During a call, the paused notification is re-shown and the recording
        // stays paused.
        if (!isRecording || !isPaused) return
        if (resuming) {
            AppLogger.w(TAG, "resume skipped: MediaRecorder.resume() already in progress")
            return
        }
        val monitor = callStateMonitor
        if (monitor != null && CallStateMonitor.isInCallOrVoip(monitor.context)) {
            AppLogger.w(TAG, "恢复录音被阻止：当前仍在通话中")
            notificationHelper.showPaused(accumulatedMs)
            return
        }
        val recorder = mediaRecorder ?: return
        resuming = true
        // resumedAtMs is set right after resume() returns. If resume() throws, the service stays
        // paused and resumedAtMs stays 0. The finally block clears resuming before replaying any
        // queued command on the main thread, so the replayed command is not deferred again.
        scope.launch(Dispatchers.IO) {
            try {
                recorder.resume()
                resumedAtMs = SystemClock.elapsedRealtime()
                withContext(Dispatchers.Main) {
                    isPaused = false
                    AppLogger.i(TAG, "录音已恢复")
                    sendRecordingBroadcast()
                    onResumed()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.e(TAG, "恢复录音失败", e)
            } finally {
                resuming = false
                withContext(Dispatchers.Main) {
                    dispatchPendingCommand()
                }
            }
        }
    }

    /**
     * Returns false only when deferred. Otherwise it releases the call monitor, stops and (when
     * saveToDatabase is true) persists the recording, broadcasts the returned path and stops the
     * service.
     */
    internal fun stopRecordingInternal(saveToDatabase: Boolean): Boolean {
        stopTicker()
        // resume() 进行中时不停止 MediaRecorder，记录停止意图，待 resume 返回后再处理
        if (resuming) {
            deferCommand(PendingCommand.STOP, keepAudio = saveToDatabase)
            AppLogger.w(TAG, "stop deferred: MediaRecorder.resume() in progress")
            return false
        }
        callStateMonitor?.release()
        callStateMonitor = null
        RecordingStateHolder.clear()
        val path = safeStopMediaRecorder(saveToDatabase = saveToDatabase)
        AppLogger.i(TAG, "录音停止: $path")
        isRecording = false
        isPaused = false
        sendRecordingBroadcast(filePath = path)
        // safeStopMediaRecorder leaves accumulatedMs and resumedAtMs alone, so this still gives
        // the session length, plus any running time spent stopping.
        val duration = currentDurationMs()
        stopForeground(STOP_FOREGROUND_REMOVE)
        // The finish notification outlives the service only when the island is not skipped and
        // the recording was saved to a note. Otherwise every notification is removed.
        if (!skipIsland && noteId > 0L) {
            keepFinishNotification = true
            notificationHelper.showFinished(duration, noteId, isPrivate, path)
        } else {
            keepFinishNotification = false
            notificationHelper.cancelAll()
        }
        skipIsland = false
        stopSelf()
        return true
    }

    private fun persistOrDiscardStoppedRecording(wallClockMs: Long, outputPath: String) {
        val retriever = MediaMetadataRetriever()
        // Uses the container's own duration when it is readable and positive, and otherwise falls
        // back to the wall-clock duration. Example: metadata 800 ms gives 800; missing metadata
        // with 1500 ms wall clock gives 1500.
        val recordedMs = try {
            retriever.setDataSource(outputPath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: -1L
        } catch (e: Exception) {
            AppLogger.w(TAG, "readRecordedDurationMs failed: ${e.javaClass.simpleName}=${e.message}")
            -1L
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
        val effectiveMs = if (recordedMs > 0L) recordedMs else wallClockMs
        // Only new-note recordings are discarded. The file is deleted, its name is added to the
        // tracker's discardedFileNames, and a toast is posted to the main looper, so the caller's
        // thread does not matter.
        if (shouldDiscardShortRecording(noteId, effectiveMs)) {
            AppLogger.w(
                TAG,
                "persistOrDiscardStoppedRecording: 录音过短, 丢弃无效笔记 " +
                    "(recordedMs=$recordedMs, wallClockMs=$wallClockMs, " +
                    "threshold=${MIN_VALID_RECORDING_DURATION_MS}ms), file=$outputPath"
            )
            val fileName = File(outputPath).name
            File(outputPath).delete()
            try {
                val appContext = applicationContext
                val component = EntryPointAccessors.fromApplication(
                    appContext,
                    RecordingEntryPoint::class.java,
                ) as SingletonComponentImpl
                component.audioDiscardTracker().discardedFileNames.add(fileName)
                AppLogger.i(
                    TAG,
                    "markAudioAsDiscarded: $fileName (阻断列表侧二次创建笔记)"
                )
            } catch (discardE: Exception) {
                AppLogger.w(TAG, "markAudioAsDiscarded failed: ${discardE.message}")
            }
            try {
                val message = getString(R.string.long_press_recording_too_short)
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            } catch (toastE: Exception) {
                AppLogger.w(TAG, "notifyShortRecordingDiscarded: toast failed: ${toastE.message}")
            }
            return
        }
        // A new note is created from the file name and wall-clock duration, blocking the calling
        // thread. A summary is requested only for a positive id. If creation fails, noteId becomes
        // -1 and the file stays on disk unattached.
        if (noteId <= 0L) {
            val fileName = File(outputPath).name
            // The file name is wrapped as the target of a link-style string with empty text. It is
            // passed to note creation together with the bare file name.
            val audioUrl = "[](https://com.miui.notes/audio/$fileName)"
            noteId = try {
                val appContext = applicationContext
                val component = EntryPointAccessors.fromApplication(
                    appContext,
                    RecordingEntryPoint::class.java,
                ) as SingletonComponentImpl
                val createAudioNoteUseCase = component.createAudioNoteUseCaseProvider.get()
                val audioSummaryRepository = component.audioSummaryRepository()
                runBlocking(Dispatchers.IO) {
                    val createdNoteId = createAudioNoteUseCase.createAudioNote(audioUrl, fileName, wallClockMs)
                    if (createdNoteId > 0L) {
                        audioSummaryRepository.requestSummary(createdNoteId, fileName)
                    }
                    createdNoteId
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.e(TAG, "createNoteAndSummaryForAudio failed", e)
                -1L
            }
        }
        val targetNoteId = noteId
        if (targetNoteId > 0L) {
            // Attaching also blocks the calling thread. It is skipped when there is still no
            // positive note id.
            runBlocking(Dispatchers.IO) {
                val component = EntryPointAccessors.fromApplication(
                    applicationContext,
                    RecordingEntryPoint::class.java,
                ) as SingletonComponentImpl
                component.audioNoteRepository().attachAudio(targetNoteId, outputPath)
            }
        }
    }

    /**
     * The first real call wins: a call during resume queues a STOP carrying saveToDatabase and
     * returns null, and any later call after stopHandled is set returns null. The duration is read
     * before stopping because the recorder and fields are cleared afterwards.
     */
    private fun safeStopMediaRecorder(
        saveToDatabase: Boolean = true,
        cancelled: Boolean = false,
    ): String? {
        // resume() 进行中时不停止 MediaRecorder，记录停止意图，待 resume 返回后再处理
        if (resuming) {
            deferCommand(PendingCommand.STOP, keepAudio = saveToDatabase)
            AppLogger.w(TAG, "safeStopMediaRecorder deferred: MediaRecorder.resume() in progress")
            return null
        }
        // 防止重复停止
        if (stopHandled) return null
        stopHandled = true
        return try {
            // 在停止录音前读取有效时长
            val recordDurationMs = currentDurationMs()
            // A paused recorder is resumed before stop(). The duration was already captured above,
            // so this brief resume does not change the reported length.
            if (isPaused) mediaRecorder?.resume()
            mediaRecorder?.run {
                stop()
                release()
            }
            mediaRecorder = null
            val generatedAudioPath = outputFile?.absolutePath
            outputFile = null
            isRecording = false
            isPaused = false
            // The path is returned even when persistOrDiscardStoppedRecording has deleted the file
            // as too short.
            if (saveToDatabase && generatedAudioPath != null) {
                persistOrDiscardStoppedRecording(recordDurationMs, generatedAudioPath)
            }
            if (!cancelled && generatedAudioPath != null) {
                // A blank or missing trace id is replaced by a random UUID, and a blank or missing
                // source by "unknown".
                val resolvedTraceId = traceId?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
                val resolvedSource = dfxSource?.takeIf { it.isNotBlank() } ?: "unknown"
                RecordingStatsReporter.reportRecordingCompleted(
                    generatedAudioPath,
                    resolvedTraceId,
                    recordDurationMs,
                    interruptionType,
                    resolvedSource,
                )
            }
            generatedAudioPath
        } catch (e: Exception) {
            // On any failure, the recorder is released without rethrowing and any output file
            // still held is deleted, so a failed stop leaves no half-written file or recorder
            // behind. The result is null.
            AppLogger.e(TAG, "safeStopMediaRecorder 失败", e)
            mediaRecorder?.run { runCatching { release() } }
            mediaRecorder = null
            outputFile?.also { file ->
                file.delete()
                AppLogger.w(TAG, "safeStopMediaRecorder: 已删除损坏的录音文件 ${file.absolutePath}")
            }
            outputFile = null
            isRecording = false
            isPaused = false
            null
        }
    }

    /**
     * There are three outcomes. An interruption-paused recording is finished and saved. A live,
     * unstopped recording keeps the service in the foreground. Anything else clears the
     * notifications and stops the service.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        AppLogger.w(
            TAG,
            "onTaskRemoved: pid=${android.os.Process.myPid()}, isRecording=$isRecording, " +
                "isPaused=$isPaused, mediaRecorder=${mediaRecorder != null}, noteId=$noteId, " +
                "duration=${currentDurationMs()}ms, file=${outputFile?.absolutePath}, " +
                "pausedByInterruption=$pausedByInterruption",
        )

        // 因中断而暂停的录音在任务移除时直接结束，以释放麦克风
        val interruptionPaused = isRecording &&
            isPaused &&
            pausedByInterruption &&
            !resuming &&
            !stopHandled
        val finished = if (interruptionPaused) {
            AppLogger.w(TAG, "onTaskRemoved: interruption-paused recording, finish to release AudioIn")
            // runCatching turns a thrown stop into false, so the code falls through to the generic
            // handling below instead of crashing task removal.
            runCatching { stopRecordingInternal(saveToDatabase = true) }
                .onFailure { AppLogger.e(TAG, "onTaskRemoved: finish interruption-paused recording failed", it) }
                .getOrDefault(false)
                .let { stopped ->
                    if (stopped) {
                        pausedByInterruption = false
                        emitRecordingControlEvent(RecordingStoppedEvent)
                        onStopCallback?.invoke()
                    }
                    stopped
                }
        } else {
            false
        }
        if (finished) {
            super.onTaskRemoved(rootIntent)
            return
        }

        // Both mediaRecorder and !stopHandled are required, so a recording that is mid-start or
        // already stopped is cleaned up rather than kept alive.
        if (isRecording && mediaRecorder != null && !stopHandled) {
            AppLogger.w(TAG, "onTaskRemoved: 录音进行中，保持前台服务继续运行")
            super.onTaskRemoved(rootIntent)
        } else {
            notificationHelper.cancelAll()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            super.onTaskRemoved(rootIntent)
        }
    }

    /**
     * The scope is cancelled first, so an unfinished start or resume coroutine does not publish
     * state after teardown. Any recorder still held is stopped with the defaults, which saves it.
     * The companion callbacks are shared statics and are cleared here for every instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.w(
            TAG,
            "onDestroy: pid=${android.os.Process.myPid()}, isRecording=$isRecording, " +
                "isPaused=$isPaused, mediaRecorder=${mediaRecorder != null}, noteId=$noteId, " +
                "duration=${currentDurationMs()}ms, file=${outputFile?.absolutePath}",
        )
        stopTicker()
        scope.cancel()
        instance = null
        callStateMonitor?.release()
        callStateMonitor = null
        RecordingStateHolder.clear()

        try {
            if (mediaRecorder != null) {
                AppLogger.w(TAG, "onDestroy: MediaRecorder 仍存在，执行安全停止")
                safeStopMediaRecorder()
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "onDestroy: MediaRecorder 清理失败", e)
        }
        focusReceiver?.let { unregisterReceiver(it) }
        focusReceiver = null

        onPauseCallback = null
        onResumeCallback = null
        onStopCallback = null

        isRecording = false
        isPaused = false
        resuming = false
        pendingCommand = null
        pendingStopKeepAudio = true

        try {
            // Errors here are swallowed so that teardown always reaches its end.
            if (keepFinishNotification) {
                AppLogger.i(TAG, "onDestroy: preserve finish notification, cancel active only")
                notificationHelper.cancelActiveNotification()
            } else {
                notificationHelper.cancelAll()
            }
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (e: Exception) {}
    }

    companion object {
        private const val TAG = "NotesRecordFgService"

        private const val ACTION_START_RECORDING = "com.miui.notes.action.START_RECORDING"
        private const val ACTION_PAUSE_RECORDING = "com.miui.notes.action.PAUSE_RECORDING"
        private const val ACTION_RESUME_RECORDING = "com.miui.notes.action.RESUME_RECORDING"
        private const val ACTION_STOP_RECORDING = "com.miui.notes.action.STOP_RECORDING"
        private const val ACTION_CANCEL_RECORDING = "com.miui.notes.action.CANCEL_RECORDING"
        private const val ACTION_CANCEL_RECORDING_LEGACY = "com.miui.notes.action.CANCEL_RECORDING_LEGACY"
        private const val ACTION_UPDATE_PAUSE = "com.miui.notes.action.UPDATE_PAUSE"
        private const val ACTION_UPDATE_RESUME = "com.miui.notes.action.UPDATE_RESUME"
        private const val ACTION_UPDATE_STOP = "com.miui.notes.action.UPDATE_STOP"
        private const val ACTION_UPDATE_NOTE_ID = "com.miui.notes.action.UPDATE_NOTE_ID"
        private const val ACTION_RECORDING_STATE_CHANGED = "com.miui.notes.action.RECORDING_STATE_CHANGED"
        private const val ACTION_RECORDING_BLOCKED_BY_CALL = "com.miui.notes.action.RECORDING_BLOCKED_BY_CALL"
        private const val ACTION_PAUSE_FOCUS_NOTIFICATION = "com.miui.notes.action.PAUSE_FOCUS_NOTIFICATION"
        private const val ACTION_RESUME_FOCUS_NOTIFICATION = "com.miui.notes.action.RESUME_FOCUS_NOTIFICATION"
        private const val ACTION_STOP_FOCUS_NOTIFICATION = "com.miui.notes.action.STOP_FOCUS_NOTIFICATION"

        private const val EXTRA_NOTE_ID = "extra_note_id"
        private const val EXTRA_IS_PRIVATE = "extra_is_private"
        private const val EXTRA_RETURN_ACTIVITY_CLASS = "extra_return_activity_class"
        private const val EXTRA_SKIP_ISLAND = "extra_skip_island"
        private const val EXTRA_ISLAND_FIRST_FLOAT = "extra_island_first_float"
        private const val EXTRA_TRACE_ID = "extra_trace_id"
        private const val EXTRA_DFX_SOURCE = "extra_dfx_source"
        private const val EXTRA_RECORD_DURATION = "extra_record_duration"
        private const val EXTRA_TRANSCRIPT_TEXT = "extra_transcript_text"
        private const val EXTRA_SENTENCES_JSON = "extra_sentences_json"
        private const val EXTRA_SESSION_ID = "extra_session_id"
        private const val EXTRA_LANGUAGE = "extra_language"

        /**
         * The channel id is shared by the channel created in onCreate and by the finish
         * notification built in the companion.
         */
        private const val VOICE_RECORDING_CHANNEL_ID = "notes_voice_recording_v2"
        /**
         * Used both to cancel the old finish notification on a new start and to post it in
         * updateStopNotificationIntent, so each post replaces the previous one.
         */
        private const val FINISH_NOTIFICATION_ID = 202
        /**
         * The inclusive lower bound for keeping a new-note recording; see
         * shouldDiscardShortRecording.
         */
        private const val MIN_VALID_RECORDING_DURATION_MS = 1000L

        /**
         * Control actions that count as orphans when no recording is active; cancel and update
         * actions are not included.
         */
        private val ACTIONS =
            setOf(ACTION_PAUSE_RECORDING, ACTION_RESUME_RECORDING, ACTION_STOP_RECORDING)
        /**
         * Volatile because the companion getters and stopRecordingSync may read it from threads
         * other than the main one.
         */
        @Volatile private var instance: NotesRecordingForegroundService? = null
        /**
         * The service invokes these on the main thread after a successful pause, resume or stop.
         * They persist across calls until onDestroy sets them to null.
         */
        var onPauseCallback: (() -> Unit)? = null
        var onResumeCallback: (() -> Unit)? = null
        var onStopCallback: (() -> Unit)? = null

        // service 已启动且尚未销毁时返回 true
        val isActive: Boolean get() = instance != null

        /**
         * Stays true throughout a resume. Otherwise it is true only before a stop has been handled
         * and while any of the four fields shows a session. After cancel sets stopHandled, it is
         * false even though the instance lives until onDestroy.
         */
        val hasActiveRecordingSession: Boolean
            get() {
                val current = instance ?: return false
                return current.resuming ||
                    (
                        !current.stopHandled &&
                            (
                                current.isRecording ||
                                    current.isPaused ||
                                    current.mediaRecorder != null ||
                                    current.outputFile != null
                                )
                        )
            }

        // 新建录音时长短于阈值视为无效录音，停止后直接丢弃，不创建音频笔记
        internal fun shouldDiscardShortRecording(
            noteId: Long,
            durationMs: Long,
        ): Boolean {
            // A recording for an existing note is never discarded, and a negative (unknown)
            // duration is kept. Examples: noteId -1 with 999 ms is discarded; noteId -1 with 1000
            // ms is kept; noteId 5 with 200 ms is kept.
            if (noteId > 0L) return false
            if (durationMs < 0L) return false
            return durationMs < MIN_VALID_RECORDING_DURATION_MS
        }

        /**
         * Only this helper uses startForegroundService, which is why every start-action branch in
         * onStartCommand calls startForeground before it can exit.
         */
        @Suppress("LongParameterList")
        fun start(
            context: Context,
            noteId: Long = -1L,
            isPrivate: Boolean = false,
            skipIsland: Boolean = false,
            islandFirstFloat: Boolean = false,
            traceId: String? = null,
            dfxSource: String? = null,
            notificationReturnActivityClass: String? = null,
        ) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_START_RECORDING
                putExtra(EXTRA_NOTE_ID, noteId)
                putExtra(EXTRA_IS_PRIVATE, isPrivate)
                putExtra(EXTRA_SKIP_ISLAND, skipIsland)
                putExtra(EXTRA_ISLAND_FIRST_FLOAT, islandFirstFloat)
                putExtra(EXTRA_TRACE_ID, traceId)
                putExtra(EXTRA_DFX_SOURCE, dfxSource)
                putExtra(
                    EXTRA_RETURN_ACTIVITY_CLASS,
                    notificationReturnActivityClass,
                )
            }
            context.startForegroundService(intent)
        }

        fun pauseRecording(context: Context) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_PAUSE_RECORDING
            }
            context.startService(intent)
        }

        fun resumeRecording(context: Context) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_RESUME_RECORDING
            }
            context.startService(intent)
        }

        /**
         * Sends the stop action, which the service handles as a stop that saves the recording.
         */
        fun stopRecordingAndSave(
            context: Context,
            transcriptText: String? = null,
            sentencesJson: String? = null,
            sessionId: String? = null,
            language: String? = null,
        ) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_STOP_RECORDING
                putExtra(
                    EXTRA_TRANSCRIPT_TEXT,
                    transcriptText,
                )
                putExtra(
                    EXTRA_SENTENCES_JSON,
                    sentencesJson,
                )
                putExtra(EXTRA_SESSION_ID, sessionId)
                putExtra(EXTRA_LANGUAGE, language)
            }
            context.startService(intent)
        }

        /**
         * These update helpers change only the notification display, using a duration supplied by
         * the caller.
         */
        fun updatePause(context: Context, updatedTime: Long) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_UPDATE_PAUSE
                putExtra(EXTRA_RECORD_DURATION, updatedTime)
            }
            context.startService(intent)
        }

        fun updateResume(context: Context, updatedTime: Long) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_UPDATE_RESUME
                putExtra(EXTRA_RECORD_DURATION, updatedTime)
            }
            context.startService(intent)
        }

        fun updateStop(context: Context, updatedTime: Long) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_UPDATE_STOP
                putExtra(EXTRA_RECORD_DURATION, updatedTime)
            }
            context.startService(intent)
        }

        fun updateNoteId(context: Context, newNoteId: Long, currentTime: Long = 0L) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_UPDATE_NOTE_ID
                putExtra(EXTRA_NOTE_ID, newNoteId)
                putExtra(EXTRA_RECORD_DURATION, currentTime)
            }
            context.startService(intent)
        }

        /**
         * Builds the finish notification directly, without going through the service. A null
         * audioPath becomes an empty path and file name for the playback intent. Request code 0
         * with FLAG_UPDATE_CURRENT makes each call overwrite the extras of the matching pending
         * intent.
         */
        fun updateStopNotificationIntent(
            context: Context,
            newNoteId: Long,
            isPrivate: Boolean,
            updatedTime: Long,
            audioPath: String? = null,
        ) {
            RecordingNotificationHelper.globalFinishNotificationVersion.incrementAndGet()
            // The built app shows a voice note by playing its recording.
            val intent = AudioPlaybackActivity.createIntent(context, audioPath.orEmpty(), File(audioPath.orEmpty()).name).apply {
                putExtra("extra_route_type", "id")
                putExtra(EXTRA_NOTE_ID, newNoteId)
                putExtra("com.miui.notes.is_hidden", isPrivate)
                // 直达笔记详情右侧面板
                putExtra("extra_open_in_detail_pane", true)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val contentText = context.getString(R.string.notes_stop_focus_content)
            val builder = Notification.Builder(context, VOICE_RECORDING_CHANNEL_ID)
                .setSmallIcon(com.miui.notes.R.drawable.ic_notes_notification)
                .setWhen(System.currentTimeMillis())
                .setTicker(contentText)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
            // Island extras are added only when the builder returns them; otherwise a plain
            // notification is posted.
            val islandExtras = FocusIslandExtras.buildExtras(
                context,
                updatedTime,
                intent,
            )
            if (islandExtras != null) {
                builder.addExtras(islandExtras)
            }
            context.getSystemService(
                NotificationManager::class.java
            ).notify(FINISH_NOTIFICATION_ID, builder.build())
        }

        /**
         * A direct call on the live instance that bypasses the intent queue. It returns null when
         * there is no instance, the stop is deferred, or the recording was already stopped. It
         * neither stops the service nor touches notifications, and it does not save by default,
         * unlike onDestroy.
         */
        fun stopRecordingSync(saveToDatabase: Boolean = false): String? {
            return instance?.safeStopMediaRecorder(
                saveToDatabase = saveToDatabase,
            )
        }

        /**
         * The legacy action only clears notifications and stops the service. cancelRecording
         * instead deletes the recording.
         */
        fun cancel(context: Context) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_CANCEL_RECORDING_LEGACY
            }
            context.startService(intent)
        }

        fun cancelRecording(context: Context) {
            val intent = Intent(context, NotesRecordingForegroundService::class.java).apply {
                action = ACTION_CANCEL_RECORDING
            }
            context.startService(intent)
        }
    }

    /**
     * A Hilt entry point installed in the singleton component. The code casts the object it
     * returns to SingletonComponentImpl to reach the event bus, repositories and discard tracker.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface RecordingEntryPoint {
    }
}
