/*
 * Guards a one-time lifecycle: init runs onInit only while uninitialized, destroy runs onDestroy
 * only while initialized, and the volatile flag flips after each hook returns.
 */
package xc.engine.core.graphics.engine.core

import android.content.Context

open class BaseStruct {
    @Volatile var isInitialized: Boolean = false
        private set

    fun init(context: Context) {
        if(isInitialized) return

        onInit(context)

        // Set after onInit, so an exception from onInit leaves the object uninitialized and a
        // later init retries it.
        isInitialized = true
    }

    fun destroy() {
        if(!isInitialized) return

        onDestroy()

        isInitialized = false
    }

    protected open fun onInit(context: Context){}
    protected open fun onDestroy(){}

}
