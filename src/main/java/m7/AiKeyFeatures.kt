package m7

/** The hardware AI key's features. No device here has the key, so its recording shortcuts stay off. */
object AiKeyFeatures {
    fun isAiKeyFeatureEnabled(): Boolean = false
}
