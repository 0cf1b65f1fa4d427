/*
 * Kinds of chat entry, each with an integer view type.
 */
package com.miui.notes.storage.entity

enum class ChatItemType(val viewType: Int) {
    NOTE_CONTENT(0),
    USER_MESSAGE(1),
    AI_TEXT(2),
    MIND_MAP(3),
    SUMMARY(4),
    KNOWLEDGE(5),
    PPT(6),
    DIALOGUE_BLOG(7),
    /**
     * No constant uses 8 to 10, 12 or 15.
     */
    TODO(11),
    SCHEDULE(13),
    EDIT_CONFIRM(14),
    THINKING_EXECUTION(16),
    SUB_CONTENT(17),
    TURN_FOOTER(18)
}
