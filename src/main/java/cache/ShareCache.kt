package cache

import android.graphics.Bitmap

/**
 * The pages that a screen hands to the export screen: the editor puts its page bitmaps here before it
 * opens ExportShareActivity, which previews and exports them and empties the list when it finishes.
 */
class ShareCache private constructor() {
    val bitmaps: ArrayList<Bitmap> = ArrayList()

    companion object {
        private val instance = ShareCache()

        @JvmStatic
        fun getInstance(): ShareCache = instance
    }
}
