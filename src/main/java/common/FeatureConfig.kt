package common

/**
 * Switches of the handwriting screens.
 */
object FeatureConfig {
    /** The page setup window offers covers. */
    @JvmStatic
    fun isCoverSelectionDisabled(): Boolean = false
}
