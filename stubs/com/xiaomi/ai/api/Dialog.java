// Stand-in for the Dialog namespace of the maker's AIVS cloud speech API (not rebuilt): the
// instruction that ends a dialog.
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;

public class Dialog {

    @NamespaceName(namespace = "Dialog", name = "Finish")
    public static class Finish implements InstructionPayload {
    }
}
