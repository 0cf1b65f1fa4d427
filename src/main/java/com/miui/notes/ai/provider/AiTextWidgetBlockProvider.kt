/*
 * Answers feature-eligibility questions from other processes through the ContentProvider call
 * interface instead of through rows. onCreate fills the China and global device blacklists and
 * whitelists from string-array resources, then starts loadDeviceList on an IO coroutine without
 * waiting for it. isAiWritingSupported weighs the region's lists against the device tier: a
 * blacklisted device is rejected, a device that is not low or lite tier is accepted, and a low or
 * lite device passes only when whitelisted. The four-argument call picks a check by method name
 * and returns a Bundle with one boolean.
 */
package com.miui.notes.ai.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.miui.notes.R
import device.DeviceTierUtils
import hardware.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger as AppLog
import miuix.core.util.SystemProperties
import product.ProductFeatureUtils
import region.RegionConfig

class AiTextWidgetBlockProvider : ContentProvider() {
    @JvmField
    val deviceBlacklist = HashSet<String>()
    @JvmField
    val globalDeviceBlacklist = HashSet<String>()
    /**
     * A whitelist only rescues a low or lite tier device and never overrides the blacklist.
     */
    @JvmField
    val deviceWhitelist = HashSet<String>()
    @JvmField
    val globalDeviceWhitelist = HashSet<String>()
    /**
     * 手写矫正,按设备Build.DEVICE判断是否支持
     */
    @JvmField
    val handWhiteSupportList = HashSet<String>()
    /**
     * Global counterpart of handWhiteSupportList, consulted when RegionConfig.isGlobalRegion is
     * true.
     */
    @JvmField
    val globalHandWhiteSupportList = HashSet<String>()

    override fun onCreate(): Boolean {
        AppLog.i(TAG, "AiTextWidgetBlockProvider onCreate")
        // When context is null every getStringArray chain is skipped and no resource entries are
        // added.
        val resources = context?.resources

        // 加载黑名单（排除条件）
        resources?.getStringArray(R.array.ai_widget_device_blacklist)?.forEach {
            // Trimmed so entries with stray whitespace in the resource still equal Build.DEVICE
            // exactly.
            deviceBlacklist.add(it.trim())
        }
        resources?.getStringArray(R.array.ai_widget_global_device_blacklist)?.forEach {
            globalDeviceBlacklist.add(it.trim())
        }

        // 加载白名单（包括条件）
        resources?.getStringArray(R.array.ai_widget_device_white_list)?.forEach {
            deviceWhitelist.add(it.trim())
        }
        resources?.getStringArray(R.array.ai_widget_global_device_white_list)?.forEach {
            globalDeviceWhitelist.add(it.trim())
        }

        AppLog.d(
            TAG,
            "loadDeviceListFromResources," +
                "CN(black=${deviceBlacklist.size},white=${deviceWhitelist.size})," +
                "GLO(black=${globalDeviceBlacklist.size},white=${globalDeviceWhitelist.size})"
        )

        // onCreate returns before this finishes, so call can run before loadDeviceList has
        // completed.
        CoroutineScope(Dispatchers.IO).launch { loadDeviceList(this@AiTextWidgetBlockProvider) }

        return true
    }

    /**
     * Picks the global or China lists by isGlobal; the result is true for any device that is
     * neither blacklisted nor low or lite tier.
     */
    fun isAiWritingSupported(isGlobal: Boolean): Boolean {
        var isSupported = true
        val device = Build.DEVICE
        val blacklist = if (isGlobal) globalDeviceBlacklist else deviceBlacklist
        val whitelist = if (isGlobal) globalDeviceWhitelist else deviceWhitelist

        // Checked first, so a device listed in both the blacklist and the whitelist is rejected.
        if (blacklist.contains(device)) {
            AppLog.d(TAG, "isAiWritingSupported: device=$device global=$isGlobal hit blacklist, not supported")
            return false
        }

        // 低端机判定结果缓存在 DeviceTierUtils 中，只在首次需要时计算
        val isLow = DeviceTierUtils.isLowTier() || DeviceTierUtils.isLiteTier() || run {
            if (DeviceTierUtils.lowEndCache == null) {
                DeviceTierUtils.lowEndCache = DeviceInfo.isLowEnd()
            }
            DeviceTierUtils.lowEndCache == true
        } || run {
            if (DeviceTierUtils.liteCache == null) {
                DeviceTierUtils.liteCache = DeviceInfo.isLite()
            }
            DeviceTierUtils.liteCache == true
        }

        // Example: a low-tier device absent from the whitelist gives false; the same device when
        // whitelisted gives true; a device that is not low tier gives true whatever the whitelist
        // holds.
        isSupported = !isLow || whitelist.contains(device)
        AppLog.d(TAG, "isAiWritingSupported: device=$device global=$isGlobal lowTier=$isLow supported=$isSupported")
        return isSupported
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Row operations are not offered; each one throws.
        throw UnsupportedOperationException("Not implemented")
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException("Not implemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not implemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw UnsupportedOperationException("Not implemented")
    }

    /**
     * Handles no method itself and defers fully to the base provider.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        return super.call(method, arg, extras)
    }

    override fun call(
        authority: String,
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle? {
        AppLog.d(TAG, "call method is $method")
        // Always uses the China lists regardless of RegionConfig, and stores the answer under the
        // key "is_allowed".
        if (METHOD_IS_AI_WIDGET_ALLOWED == method) {
            val isAllowed = isAiWritingSupported(false)
            val bundle =
                Bundle().apply { putBoolean(KEY_IS_AI_WIDGET_ALLOWED, isAllowed) }
            AppLog.d(TAG, "AiTextWidgetBlockProvider call method result is $bundle")
            return bundle
        }
        // Stays false when ProductFeatureUtils.isFeatureSupported() is false; the answer is keyed
        // by the method name itself.
        if (METHOD_ALLOW_AI_ENHANCED_DISPLAY == method) {
            val device = Build.DEVICE
            var isAllowed: Boolean = false
            if (ProductFeatureUtils.isFeatureSupported()) {
                if (RegionConfig.isGlobalRegion) {
                    val brand: String? = SystemProperties.get("ro.product.brand")
                    // In the global region, device "flourite" with brand POCO (case ignored) is
                    // refused; every other device falls back to the global lists.
                    isAllowed = if (TextUtils.equals(
                            device,
                            "flourite"
                        ) && "POCO".equals(brand, ignoreCase = true)
                    ) {
                        AppLog.d(TAG, "international P16UP does not support AI Text.")
                        false
                    } else {
                        isAiWritingSupported(true)
                    }
                } else {
                    isAllowed = isAiWritingSupported(false)
                }
            }
            val bundle =
                Bundle().apply { putBoolean(method, isAllowed) }

            AppLog.i(TAG, "allowAiEnhancedDisplay call method result is $isAllowed")
            return bundle
        }

        // Hand-writing correction support depends only on list membership, with no tier check.
        if (METHOD_IS_CALC_HAND_WHITE_SUPPORT == method) {
            //按设备名单判断手写矫正是否支持
            val device = Build.DEVICE
            val bundle = Bundle()
            var support: Boolean = false
            if (ProductFeatureUtils.isFeatureSupported()) {
                val region: String = ProductFeatureUtils.getRegion()
                // A region string containing "RU" or "ru" anywhere is refused; mixed case such as
                // "Ru" does not match.
                if (region.contains("RU") || region.contains("ru")) {
                    //俄罗斯地理位置的设备判定不支持
                    support = false
                } else {
                    // Global region reads globalHandWhiteSupportList, otherwise
                    // handWhiteSupportList; an unlisted device gives false.
                    support =
                        if (RegionConfig.isGlobalRegion) globalHandWhiteSupportList.contains(device) else handWhiteSupportList.contains(
                            device
                        )
                }
            }

            // Keyed by the method name, like allowAiEnhancedDisplay.
            bundle.putBoolean(method, support)
            Log.d(TAG, "METHOD_IS_CALC_HAND_WHITE_SUPPORT,support=$support")
            return bundle
        }
        // Unrecognized method names go to the base implementation.
        return super.call(authority, method, arg, extras)
    }

    companion object {
        private const val TAG = "AiTextWidgetBlockProvider"
        private const val METHOD_IS_AI_WIDGET_ALLOWED = "isAiWidgetAllowed"
        private const val KEY_IS_AI_WIDGET_ALLOWED = "is_allowed"
        private const val METHOD_ALLOW_AI_ENHANCED_DISPLAY = "allowAiEnhancedDisplay"
        private const val METHOD_IS_CALC_HAND_WHITE_SUPPORT = "calcHandWhiteSupport"

        /**
         * Provider address for callers resolving this provider.
         */
        val CONTENT_URI: Uri = Uri.parse("content://com.miui.notes.ai.text.widget.provider/device")
    }
}
