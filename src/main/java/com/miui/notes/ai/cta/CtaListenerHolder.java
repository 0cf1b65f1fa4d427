package com.miui.notes.ai.cta;

/**
 * Only the first non-null listener is kept. Later ones are ignored until null clears it.
 */
public class CtaListenerHolder {
    private static CtaResultListener INSTANCE;
    public static void setInstance(CtaResultListener listener) {
        if (INSTANCE == null || listener == null){
            INSTANCE = listener;
        }
    }
    public static CtaResultListener getInstance() {
        return INSTANCE;
    }
}
