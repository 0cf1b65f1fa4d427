/*
 * Returns whatever file the view's temporary bitmap save produces, which may be null.
 */
package com.miui.doodle.feature.draw

import java.io.File

fun DoodleView.deferredSaveTempDoodleFile(): File? {
    return saveTempDoodleBitmap()
}
