package com.xiaomi.ai.capability.callback

import com.xiaomi.miai.api.common.Instruction

/**
 * What AiCore reports to AiCapability: engine events, errors no request took, and instructions.
 */
interface CoreCallback {
    fun onEvent(code: Int, msg: String)

    fun onError(code: Int, msg: String)

    fun onProcess(inst: Instruction<*>)
}
