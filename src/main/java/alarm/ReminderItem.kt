package alarm

/**
 * One pending reminder in the alert dialog.
 */
data class ReminderItem(
    val noteId: Long,
    val title: String,
    val snippet: String,
    val isPrivate: Boolean,
    val isLegacy: Boolean,
)
