package cover

import com.miui.notes.R

/**
 * The covers offered for a new handwritten note: entry 0 is "no cover", then three covers, each
 * with its thumbnail.
 */
object CoverConfig {
    const val coverCount: Int = 4

    /** Each cover's thumbnail, by cover index. */
    val coverThumbs: IntArray = intArrayOf(
        R.drawable.cover_thumb_none,
        R.drawable.cover_thumb_1,
        R.drawable.cover_thumb_2,
        R.drawable.cover_thumb_3,
    )
}
