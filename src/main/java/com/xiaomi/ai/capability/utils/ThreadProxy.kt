package com.xiaomi.ai.capability.utils

import android.os.Handler
import android.os.Looper
import com.xiaomi.ai.capability.log.SmartLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Proxies calls on the target's interfaces and runs them on the handler's thread
 * (the main thread by default).
 */

class ThreadProxy<T : Any>(
    private val target: T,
    private val handler: Handler = Handler(Looper.getMainLooper())
) : InvocationHandler {

    companion object {
        const val TAG = "ThreadProxy"
    }

    fun getProxy(): T {
        return Proxy.newProxyInstance(
            target.javaClass.classLoader,
            target.javaClass.interfaces,
            this
        ) as T
    }

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any {
        // equals, hashCode and toString answer at once from the target, as their callers need
        // the result.
        if (method.declaringClass == Any::class.java) return method.invoke(target, *(args ?: arrayOf()))
        // Every other call runs later on the handler's thread and returns Unit at once, so any
        // result is lost. Exceptions arrive wrapped in InvocationTargetException and are only logged.
        handler.post {
            try {
                method.invoke(target, *(args ?: arrayOf()))
            } catch (e: Exception) {
                SmartLog.e(TAG, "invoke, e: $e")
            }
        }
        return Unit
    }
}
