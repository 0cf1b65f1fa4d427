/*
 * Acts as a permission gate in the interceptor chain. process() returns true, meaning intercept,
 * when there is no context or when the notification-posting permission is not granted. It returns
 * false to let the call through. The value -3 is what this interceptor offers as the result of an
 * intercepted call.
 */
package com.xiaomi.xms.ai.recorder.interceptor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.android.soundrecorder.ai.base.aop.BaseInterceptor
import com.xiaomi.xms.ai.recorder.AIRecorderManager
import androidx.core.content.ContextCompat

/**
 * @FileName: NotificationInterceptor
 * @Description: 校验是否开启通知权限 权限拦截器
 */

class NotificationInterceptor : BaseInterceptor() {

    override fun context(): Context? {
        return AIRecorderManager.instance.getContext()
    }

    override fun process(): Boolean {
        val context = context()
        // A missing context is treated like a denied permission, so the call is blocked rather
        // than allowed.
        if (context == null) {
            loge("context is null")
            return true
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            logd( "permission: ${Manifest.permission.POST_NOTIFICATIONS}, not granted yet!")
            return true
        }
        return false
    }

    override fun interceptReturnValue(): Any {
        return -3
    }

}
