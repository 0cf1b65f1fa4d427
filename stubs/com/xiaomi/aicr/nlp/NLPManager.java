// Stand-in for the Xiaomi AI capability SDK's NLP manager: supported only where the AI core service is.
package com.xiaomi.aicr.nlp;

import android.content.Context;

import com.xiaomi.aicr.common.ManagerBase;

public final class NLPManager {
    private NLPManager() {
    }

    public static boolean isSupport(Context context) {
        return ManagerBase.isSupport(context, "com.xiaomi.aicr.nlp.INLPService", "V0");
    }
}
