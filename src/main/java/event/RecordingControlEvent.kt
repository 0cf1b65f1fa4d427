package event

/** What the recording service tells the screens about a recording they control. */
sealed interface RecordingControlEvent

class RecordingPausedEvent(val durationMs: Long) : RecordingControlEvent

object RecordingStoppedEvent : RecordingControlEvent
