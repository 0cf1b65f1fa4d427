/*
 * Reads this app's own version from the package manager: the long version code as a decimal
 * string, and the version name, which is an empty string when unset.
 */
package com.miui.aiengine.common.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

object ApkUtils {
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionCode(context: Context): String =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toString()

    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
