package importflow

import android.graphics.Bitmap

/** The import screen's last picture, kept as it opens the editor: it stands in for the transition. */
object ScreenshotHolder {
    @Volatile
    private var pendingScreenshot: Bitmap? = null

    @JvmStatic
    fun setPendingScreenshot(screenshot: Bitmap) {
        pendingScreenshot = screenshot
    }
}
