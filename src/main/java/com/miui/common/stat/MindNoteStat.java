/*
 * Holds a mind-note creation flag and one click event identifier.
 */
package com.miui.common.stat;

public class MindNoteStat extends BaseStat {
    public static boolean isCreateMindNote;

    public static final String MIND_NOTE_CREATE_EFFECTIVE_CLICK = "729.3.0.1.17407";

}
