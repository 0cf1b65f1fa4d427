package com.xiaomi.ai.api.intent;

/**
 * The state of the dialog an intention belongs to, as its info's "dialog_status" names it.
 */
public enum DialogStatus {
    FINISH;

    /**
     * An unknown name gives null, so the info keeps no status.
     */
    public static DialogStatus read(String value) {
        for (DialogStatus status : values()) {
            if (status.name().equals(value)) {
                return status;
            }
        }
        return null;
    }

    public static String write(DialogStatus value) {
        return value.name();
    }
}
