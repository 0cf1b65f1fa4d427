package com.miui.notes.action.comon;

import aiaction.AiActionState;

/**
 * Reports the outcome of an AI action that finishes outside AiActionProvider (0 done, -1 failed) to the
 * state the provider keeps for it.
 */
public final class AiActionUtil {
    private AiActionUtil() {
    }

    public static void asyncNotifyResult(int result) {
        AiActionState.INSTANCE.setResult(result);
    }
}
