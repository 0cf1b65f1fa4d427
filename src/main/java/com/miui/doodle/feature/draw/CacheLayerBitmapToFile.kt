/*
 * Writes a layer bitmap's image to a file as a coroutine step, and first sets a flag on the owning
 * view.
 */
package com.miui.doodle.feature.draw

import android.util.Log
import com.miui.doodle.document.LayerBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

fun CoroutineScope.cacheLayerBitmapToFile(view:DoodleView,layerBitmap:LayerBitmap){
    Log.d("DoodleView", "doodle do cache 3 layerBitmapList-cacheImageToFile start")
    if (!isActive) {
        Log.d("DoodleView", "doodle do cache 3 layerBitmapList-cacheImageToFile , won't cache")
        return
    }
    // The flag is set only when the scope is still active, and always before the image write
    // starts.
    view.mNeedChange = true
    layerBitmap.cacheImageToFile()
        Log.d("DoodleView", "doodle do cache 3 layerBitmapList-cacheImageToFile end")
}
