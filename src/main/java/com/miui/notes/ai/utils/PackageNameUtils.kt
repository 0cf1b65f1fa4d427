/*
 * Compares a package name against two names stored Base64-encoded. Each call decodes the constant
 * and compares it as UTF-8 text, so a null packageName never matches. The result is logged at
 * debug level, and any exception during decoding is logged and reported as false.
 */
package com.miui.notes.ai.utils

import com.miui.notes.base.utils.Logger
import java.util.Base64

object PackageNameUtils {
    private const val TAG = "PackageNameUtils"
    private const val WECHAT_ENCODED_PACKAGE_NAME = "Y29tLnRlbmNlbnQubW0="
    private const val DIANPING_ENCODED_PACKAGE_NAME = "Y29tLmRpYW5waW5nLnYx"

    fun isWechatPackage(packageName: String?): Boolean {
        return try {
            // Uses the basic java.util decoder, which rejects line breaks or other characters
            // outside the Base64 alphabet in the constant.
            val decodedBytes = Base64.getDecoder().decode(WECHAT_ENCODED_PACKAGE_NAME)
            val isMatch = String(decodedBytes, Charsets.UTF_8) == packageName
            Logger.d(TAG, "isWechatPackage $isMatch")
            isMatch
        } catch (e: Exception) {
            Logger.e(TAG, "isWechatPackage error, e: $e")
            false
        }
    }

    fun isDianPingPackage(packageName: String?): Boolean {
        return try {
            val decodedBytes = Base64.getDecoder().decode(DIANPING_ENCODED_PACKAGE_NAME)
            val isMatch = String(decodedBytes, Charsets.UTF_8) == packageName
            Logger.d(TAG, "isDianPingPackage $isMatch")
            isMatch
        } catch (e: Exception) {
            Logger.e(TAG, "isDianPingPackage error, e: $e")
            false
        }
    }
}
