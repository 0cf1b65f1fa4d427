/*
 * Forwards to the view's bitmap save and passes the cache flag through unchanged.
 */
package com.miui.doodle.feature.draw

import java.io.File

fun DoodleView.deferredSaveDoodleFile(ignoreCache:Boolean): File? {
    return saveDoodleBitmap(ignoreCache)
}
