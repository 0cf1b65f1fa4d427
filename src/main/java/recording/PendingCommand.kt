package recording

/** A control command held back while the recorder resumes. */
enum class PendingCommand { PAUSE, STOP, CANCEL }
