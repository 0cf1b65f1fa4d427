package com.xiaomi.ai.capability.callback

import com.xiaomi.miai.api.common.Instruction

/**
 * Hears each instruction the engine sends down.
 */
interface InstructionCallback {
    fun onProcess(inst: Instruction<*>)
}
