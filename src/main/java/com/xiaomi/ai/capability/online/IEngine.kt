package com.xiaomi.ai.capability.online

import com.xiaomi.miai.api.common.Event
import com.xiaomi.miai.api.common.EventPayload

/**
 * The engine a processor sends its audio and events through.
 */
interface IEngine {
    fun postData(buffer: ByteArray?, b: Boolean): Boolean

    fun <T : EventPayload> postEvent(event: Event<T>): Boolean
}
