/*
 * Decides whether a calling package may open the calculator handwriting pages. It reads the
 * package's first signing certificate and writes its SHA-256 digest as colon-separated uppercase
 * hex. It passes only when that digest is in the trusted set and the name is one of three listed
 * packages. Any failure along the way is only logged and leaves the digest empty.
 */
package com.miui.common.tool

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.miui.notes.NoteApp
import java.security.MessageDigest
import java.util.Locale
import logging.AppLogger as AppLog

/**
 * Checks who opened the calculator's handwriting pages (CalcHandWriteActivity, CalcEditActivity).
 */
object JumpVerificationUtils {
    // SHA-256 digests of the calculator's signing certificates. Those certificates are not
    // in this tree, so no caller is trusted.
    private val TRUSTED_SHA256_SET: Set<String> = emptySet()

    /** 校验跳转来源：包名及其签名 SHA256 都需在白名单内 */
    @JvmStatic
    fun verifyCalculatorJumpSource(packageName: String?): Boolean {
        AppLog.i("JumpVerificationUtils", "verifyCalculatorJumpSource: packageName=$packageName")
        // A null or empty name returns false before the package manager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return false
        }

        var packageInfo: PackageInfo? = null
        // A package that isn't installed throws here, so packageInfo stays null and the digest
        // stays empty.
        try {
            packageInfo = NoteApp.getInstance().packageManager
                .getPackageInfo(packageName!!, PackageManager.GET_SIGNATURES)
        } catch (e: Exception) {
            AppLog.e("JumpVerificationUtils", "get package info exception!,exception:", e)
        }

        var packageSha256 = ""
        if (packageInfo != null) {
            try {
                val digest = MessageDigest.getInstance("SHA256")
                // Only the first certificate is digested, so any further signers are not checked.
                digest.update(packageInfo.signatures!![0].toByteArray())
                val builder = StringBuilder()
                val bytes = digest.digest()
                // Adding 256 forces three hex digits, and dropping the first keeps two; for byte
                // 0x0A, 10+256=266 gives "10a", then "0a", and the result reads like "0A:1F:...".
                for (i in bytes.indices) {
                    if (i > 0) {
                        builder.append(":")
                    }
                    // 两位十六进制，不足补零
                    builder.append(((bytes[i].toInt() and 0xff) + 256).toString(16).substring(1))
                }
                packageSha256 = builder.toString().uppercase(Locale.getDefault())
            } catch (e: Exception) {
                AppLog.e("JumpVerificationUtils", "get package info exception!,exception:", e)
            }
        }

        AppLog.i("JumpVerificationUtils", "verifyCalculatorJumpSource: packageSHA256=$packageSha256")
        // Both the digest and the package name must match; either one alone is refused.
        return TRUSTED_SHA256_SET.contains(packageSha256) &&
            (TextUtils.equals(packageName, "com.miui.calculator") ||
                TextUtils.equals(packageName, "com.miui.calculator.debug") ||
                TextUtils.equals(packageName, "com.xiaomi.mihomemanager"))
    }
}
