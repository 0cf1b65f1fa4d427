package cj

/**
 * What the playback pages' retry buttons ask of the screen that holds the recording's analysis.
 */
interface FoldUtil {
    fun generateSummary()
    fun retryTranscription()
}
