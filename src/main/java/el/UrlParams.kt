package el

/**
 * What the help page URL of WebContainerActivity is built from: the device, the app version and the
 * build's region.
 */
data class UrlParams(
    val model: String,
    val region: String,
    val apkVersion: String,
    val global: Boolean,
    val isPad: Boolean,
    val fontScale: Float,
    val staging: Boolean
)
