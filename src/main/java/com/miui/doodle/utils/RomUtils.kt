/*
 * Classifies the device from build flags: pad mode means a tablet or a foldable, and the
 * small-fold device name is excluded from foldables.
 */
package com.miui.doodle.utils

import miuix.os.Build

object RomUtils {

    val isFoldDevice: Boolean
        get() = Build.IS_FOLDABLE && !isSmallFoldDevice

    val isPadDevice: Boolean
        get() = miui.os.Build.IS_TABLET

    val isPadMode: Boolean
        get() = isFoldDevice || isPadDevice

    val isInternationalBuild: Boolean
        get() = Build.IS_INTERNATIONAL_BUILD

    val isSmallFoldDevice: Boolean
        get() = android.os.Build.DEVICE == "ruyi"
}
