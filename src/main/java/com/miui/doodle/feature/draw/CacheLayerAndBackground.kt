/*
 * Writes a layer's JSON and then its background image to cache files as one coroutine step.
 */
package com.miui.doodle.feature.draw

import android.util.Log
import com.miui.doodle.document.Layer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

fun CoroutineScope.cacheLayerAndBackground(layer: Layer){
        Log.d("DoodleView", "doodle do cache 2 cacheLayerJson start")
    // The scope is checked once, before both writes; a cancellation that comes later does not stop
    // them.
    if (!isActive) {
        Log.d("DoodleView", "doodle do cache 2 cacheLayerJson , won't cache")
        return
    }
    layer.cacheLayerJson()
    layer.cacheBgImageToFile()
        Log.d("DoodleView", "doodle do cache 2 cacheLayerJson end")
}
