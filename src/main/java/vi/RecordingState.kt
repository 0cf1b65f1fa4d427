package vi

/** Where the voice recording of the notes list stands: none, running, or paused. */
sealed class RecordingState

object IdleRecordingState : RecordingState()

/** Running since [resumedAtMs] (elapsed realtime), after [accumulatedMs] of earlier spans. */
class ActiveRecordingState(val resumedAtMs: Long, val accumulatedMs: Long) : RecordingState()

class PausedRecordingState(val accumulatedMs: Long) : RecordingState()
