/*
 * Builds a user-agent style string of the form "model; MIUI/incremental", followed by ";
 * marketname" when that property is non-empty and " ALPHA" on alpha builds. UA computes it once,
 * on first access, and reuses it afterward.
 */
package com.miui.aiengine.common.utils

import android.os.Build
import android.text.TextUtils
import android.util.Log

object OsUtils {
    val UA:String by lazy { getDeviceUA() }
    private fun getDeviceUA() :String{
        val sb = StringBuilder()
        sb.append(Build.MODEL).append("; MIUI/").append(Build.VERSION.INCREMENTAL)
        val marketName: String = SystemPropertiesUtils.get("ro.product.marketname")
        if (!TextUtils.isEmpty(marketName)) {
            sb.append("; ").append(marketName)
        }
        // Off MIUI the class or field lookup throws. The error is logged and the string is
        // returned without the ALPHA tag.
        try {
            val clazz = Class.forName("miui.os.Build")
            val filed = clazz.getField("IS_ALPHA_BUILD")
            val isAlpha = filed[null] as Boolean
            if (isAlpha) {
                sb.append(' ').append("ALPHA")
            }
        } catch (e: Exception) {
            Log.e("OsUtils", "Not in MIUI in getUserAgent " + e.message)
        }
        return sb.toString()
    }
}
