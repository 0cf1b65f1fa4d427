/*
 * Checks recording permissions for AIRecorderManager's current call source. process returns true
 * when the context is missing or a required permission is not granted, and interceptReturnValue
 * supplies -3.
 */
package com.xiaomi.xms.ai.recorder.interceptor

import android.Manifest
import android.content.Context
import com.android.soundrecorder.ai.base.aop.BaseInterceptor
import com.xiaomi.xms.ai.recorder.AIRecorderManager

class PermissionInterceptor : BaseInterceptor() {

    override fun process(): Boolean {
        val context = context()
        if (context == null) {
            loge("context is null")
            return true
        }
        if (permissionIsNotGranted(Manifest.permission.RECORD_AUDIO)) {
            return true
        }
        val callSource = AIRecorderManager.instance.callSource
        // Source 1 also needs CAPTURE_AUDIO_OUTPUT, source 10 needs both voice-communication
        // capture and call interception, and any other source needs only RECORD_AUDIO.
        if (callSource == 1 && permissionIsNotGranted(Manifest.permission.CAPTURE_AUDIO_OUTPUT)) {
            return true
        }
        return callSource == 10 && (permissionIsNotGranted("android.permission.CAPTURE_VOICE_COMMUNICATION_OUTPUT")
                || permissionIsNotGranted("android.permission.CALL_AUDIO_INTERCEPTION"))
    }

    override
    fun interceptReturnValue(): Any {
        return -3
    }

    override
    fun context(): Context? {
        return AIRecorderManager.instance.context
    }
}
