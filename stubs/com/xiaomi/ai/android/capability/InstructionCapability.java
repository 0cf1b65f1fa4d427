// Stand-in for the AIVS engine's instruction capability (the maker's cloud speech engine, not
// rebuilt): where the engine hands the instructions the cloud sends back; the stand-in sends none.
package com.xiaomi.ai.android.capability;

import com.xiaomi.miai.api.common.Instruction;

public abstract class InstructionCapability extends Capability {
    public abstract boolean process(Instruction<?> instruction);

    public boolean processBinary(byte[] data, String dialogId) {
        return false;
    }
}
