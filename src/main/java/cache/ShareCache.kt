package cache

import android.app.Activity
import android.content.Intent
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

        /**
         * Keeps a note's rendered pages (a page that didn't render is left out) and opens the export
         * screen on them for the note in dir, if the screen that asked is still there.
         */
        @JvmStatic
        fun share(activity: Activity?, exportScreen: Class<out Activity>, title: String?, dir: String, pages: List<Bitmap?>) {
            instance.bitmaps.clear()
            pages.filterNotNull().forEach { instance.bitmaps.add(it) }
            activity ?: return
            activity.startActivity(Intent(activity, exportScreen)
                .putExtra("extra_creation_title", title)
                .putExtra("extra_dir", dir)
                .putExtra("extra_ent_filepath", "$dir/multi_page_ent.ent"))
        }
    }
}
