/*
 * Empties the doodle cache directory through the shared utility helper.
 */
package com.miui.doodle.feature.draw

import com.miui.doodle.utils.Utils

fun clearDoodleCache(){
    Utils.clearDoodleCacheDir()
}
