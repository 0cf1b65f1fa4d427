package com.miui.notes.ai.stat;

/**
 * Broadcasts about the AI writing content: the assistant asks the global AI window to close.
 */
public final class NoteContentStat {
    public static final String ACTION_BROADCAST_MIAI_DISMISS = "com.miui.notes.action.MIAI_DISMISS";

    private NoteContentStat() {
    }
}
