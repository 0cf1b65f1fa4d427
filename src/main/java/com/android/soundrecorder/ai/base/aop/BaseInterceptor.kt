package com.android.soundrecorder.ai.base.aop

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.content.ContextCompat

/**
 * base class for all interceptors.
 */
open class BaseInterceptor {
    /**
     * Function for the next interceptor processing.
     *
     * @return true means interrupt, false means continue
     */
    open fun process(): Boolean {
        // Returning false lets the chain go on to the next interceptor. Override it to return true
        // and stop the chain.
        return false
    }

    /**
     * Function for interception return value.
     *
     * @return any data which decided by business scenario
     */
    open fun interceptReturnValue(): Any? {
        return null
    }

    /**
     * NOTE: just help next interceptor get this class.
     */
    var next: Class<out BaseInterceptor?>? = null

    /**
     * Should implement it, help interceptors have context.
     *
     * @return context
     */
    open fun context(): Context? {
        // With this default null context, permissionIsNotGranted always reports not granted.
        // Subclasses that check permissions must override this.
        return null
    }

    /**
     * small Log help.
     * @param msg string.
     */
    open fun logd(msg: String) {
        Log.d("AIRecorder", msg)
    }

    /**
     * small Log help.
     * @param msg string.
     */
    open fun loge(msg: String) {
        Log.e("AIRecorder", msg)
    }

    /**
     * Default permission check.
     * @param permission string.
     * @return true means permission not granted
     */
    open fun permissionIsNotGranted(permission: String): Boolean {
        // Without a context the permission cannot be checked, so it counts as not granted.
        if (context() == null) {
            return true
        }
        // Any result other than PERMISSION_GRANTED counts as not granted and is logged as an
        // error.
        if (ContextCompat.checkSelfPermission(context()!!, permission) != PackageManager.PERMISSION_GRANTED) {
            loge("permission: $permission, not granted yet!")
            return true
        }
        return false
    }
}
