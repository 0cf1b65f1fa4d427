/*
 * Keeps pen texture bitmaps in one process-wide map keyed by name, and the constants below give
 * the key strings.
 */
package com.miui.doodle.feature.draw

import android.graphics.Bitmap

object PenTextureManager {
    /**
     * Adding an existing key replaces the earlier bitmap, and looking up an unknown key returns
     * null.
     */
    private val mCache = HashMap<String, Bitmap>()

    fun addTexture(key: String, bitmap: Bitmap){
        mCache[key] = bitmap
    }

    fun getTexture(key: String): Bitmap? {
        return mCache[key]
    }

    const val HardPencil00 = "HardPencil00"
    const val MarkPen00 = "MarkPen00"
    const val Pen00 = "Pen00"
    const val Eraser00 = "Eraser00"
    const val WaterColor00 = "WaterColor00"
    const val WaterColor01 = "WaterColor01"
    const val WaterColor02 = "WaterColor02"
    const val WaterColor03 = "WaterColor03"
    const val WaterColor04 = "WaterColor04"

}
