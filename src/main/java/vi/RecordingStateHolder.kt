package vi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.miui.notes.notesui.feature.audio.notification.NotesRecordingForegroundService
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's one recording session: started here, run by NotesRecordingForegroundService, whose state broadcasts
 * keep [state] current, and cleared by the service when the recording ends. Also holds the flags of the AI-key
 * start path that the recording command provider and the list screen share.
 */
object RecordingStateHolder {
    private const val ACTION_RECORDING_STATE_CHANGED = "com.miui.notes.action.RECORDING_STATE_CHANGED"

    private lateinit var appContext: Context
    private val mutableState = MutableStateFlow<RecordingState>(IdleRecordingState)
    val state: StateFlow<RecordingState> get() = mutableState

    @Volatile var hasActiveUiPanel = false
    val pendingToggleStop = AtomicBoolean(false)
    val gateFlowInProgress = AtomicBoolean(false)
    val permissionDialogShowing = AtomicBoolean(false)
    @Volatile var providerStartRequested = false
    @Volatile var fromAiKey = false
    @Volatile var aiKeyDirectStart = false
    @Volatile var aiKeyFromKeyguard = false

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val recording = intent.getBooleanExtra("extra_is_recording", false)
            val paused = intent.getBooleanExtra("extra_is_paused", false)
            val now = SystemClock.elapsedRealtime()
            mutableState.value = when {
                !recording -> IdleRecordingState
                paused -> PausedRecordingState(recordingDurationMs())
                else -> ActiveRecordingState(now, (mutableState.value as? PausedRecordingState)?.accumulatedMs ?: 0L)
            }
        }
    }

    @Synchronized
    fun attach(context: Context) {
        val app = context.applicationContext
        if (::appContext.isInitialized && appContext === app) return
        appContext = app
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(stateReceiver, IntentFilter(ACTION_RECORDING_STATE_CHANGED))
    }

    fun hasActiveSession(): Boolean = mutableState.value !is IdleRecordingState

    fun isPaused(): Boolean = mutableState.value is PausedRecordingState

    fun recordingDurationMs(): Long = when (val current = mutableState.value) {
        is ActiveRecordingState -> current.accumulatedMs + SystemClock.elapsedRealtime() - current.resumedAtMs
        is PausedRecordingState -> current.accumulatedMs
        else -> 0L
    }

    /**
     * Starts a recording into note [noteId] (a new note when null). Cloud transcription ([cloudEnabled]) has no
     * service here, so the recording is kept locally either way.
     */
    @Suppress("UNUSED_PARAMETER")
    fun startRecording(
        noteId: Long?,
        isPrivate: Boolean,
        isFromEditor: Boolean,
        returnActivityClass: String?,
        cloudEnabled: Boolean,
        traceId: String?,
    ) {
        mutableState.value = ActiveRecordingState(SystemClock.elapsedRealtime(), 0L)
        NotesRecordingForegroundService.start(
            appContext,
            noteId = noteId ?: -1L,
            isPrivate = isPrivate,
            traceId = traceId,
            dfxSource = if (providerStartRequested) "provider" else null,
            notificationReturnActivityClass = returnActivityClass,
        )
    }

    /** Drops the running recording without making a note of it. */
    fun discardRecording() {
        NotesRecordingForegroundService.cancelRecording(appContext)
        clear()
    }

    fun clearAiKeyFlags() {
        fromAiKey = false
        aiKeyDirectStart = false
        aiKeyFromKeyguard = false
    }

    fun clear() {
        mutableState.value = IdleRecordingState
        pendingToggleStop.set(false)
    }
}
