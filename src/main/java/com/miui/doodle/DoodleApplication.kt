/*
 * Process-wide entry point: init stores the application context and prepares DoodleCacheManager,
 * and the other calls forward image preloading and its cancellation to that manager.
 */
package com.miui.doodle

import android.content.Context

import com.miui.doodle.utils.DoodleCacheManager

object DoodleApplication {
    /**
     * Set by init; reading it before init has run throws, because it is lateinit.
     */
    lateinit var appInstance: Context
    val SaveFlagNoChange = "no_change"

    @JvmStatic
    fun init(context: Context) {
        appInstance = context.applicationContext
        DoodleCacheManager.init(appInstance)
        // Runs on every init, so leftovers from an earlier preload are cleared at startup.
        DoodleCacheManager.clearPreloadCache()
    }

    @JvmStatic
    fun preloadData(imagePath: String, context: Context) {
        DoodleCacheManager.preloadData(imagePath, context)
    }

    /**
     * @description
     *  取消预加载并清理缓存的图片
     */
    @JvmStatic
    fun cancelAndDeletePreloadData() {
        DoodleCacheManager.cancelAndDeletePreloadData()
    }
}
