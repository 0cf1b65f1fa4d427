package callback

/**
 * Receives an export's progress (0 to 100) and its end: the share type, the files written and
 * whether it succeeded.
 */
interface ProgressListener {
    fun onProgress(percent: Int)

    fun onExportFinished(tag: Int, selectList: MutableList<*>?, share: Boolean)
}
