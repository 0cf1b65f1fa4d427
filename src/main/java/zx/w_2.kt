package zx

/** File-name helpers. */
object w_2 {
    /** The name without its last extension: "talk.mp3" gives "talk", ".mp3" gives "". */
    @JvmStatic
    fun q0(fileName: String): String = fileName.substringAfterLast('/').substringBeforeLast('.')
}
