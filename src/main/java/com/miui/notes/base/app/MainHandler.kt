package com.miui.notes.base.app

import android.os.Handler
import android.os.Looper

import java.lang.ref.WeakReference

/**
 * Main Handler
 * @param looper
 * @param context
 */
open class MainHandler<T>(looper: Looper, context: WeakReference<T>? = null) :
    Handler(looper) {

    /**
     * Held weakly so queued messages do not keep the referenced object alive. May be null.
     */
    val context: WeakReference<T>? = context
}
