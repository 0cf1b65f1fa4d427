package com.miui.notes.ai.cta;

/**
 * Only the first non-null listener is kept. Later calls are ignored, and nothing here clears it.
 */
public class CtaListenerHolder {
    private static CtaResultListener INSTANCE;
    public static void setInstance(CtaResultListener listener) {
        if (INSTANCE == null){
            INSTANCE = listener;
        }
    }
    public static CtaResultListener getInstance() {
        return INSTANCE;
    }
}
