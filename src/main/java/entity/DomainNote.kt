package entity

/**
 * A note as the app's domain layer hands it out: the stored document with its deletion time
 * (null unless the note is in the recycle bin).
 */
data class DomainNote(
    val id: Long = 0,
    val title: String = "",
    val content: String = "",
    val deletedTime: Long? = null,
    val isPrivate: Boolean = false,
)
