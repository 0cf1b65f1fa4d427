/*
 * Guards the lifecycle hooks: init runs onInit only when not initialized, and destroy runs
 * onDestroy only when initialized. The flag changes after the hook, so a hook that throws leaves
 * it unchanged.
 */
package com.miui.libhandwritingpreview.system

open class BaseStruct {
    @Volatile
    var isInitialized = false
        private set

    fun init() {
        if (isInitialized) {
            return
        }

        onInit()
        isInitialized = true
    }

    fun destroy() {
        if (!isInitialized) {
            return
        }
        onDestroy()
        isInitialized = false
    }

    protected open fun onInit() {}
    protected open fun onDestroy() {}
}
