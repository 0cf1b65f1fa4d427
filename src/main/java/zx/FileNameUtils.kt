package zx

/** File-name helpers. */
object FileNameUtils {
    /** The name without its last extension: "talk.mp3" gives "talk", ".mp3" gives "". */
    @JvmStatic
    fun nameWithoutExtension(fileName: String): String = fileName.substringAfterLast('/').substringBeforeLast('.')
}
