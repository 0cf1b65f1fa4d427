/*
 * Defines seven fixed task kinds as named constants, carrying no data.
 */
package com.miui.notes.agent.coordinator

enum class PredefinedTaskType {
    /**
     * Declaration order sets each ordinal, so reordering changes ordinal-based comparisons.
     */
    MIND_MAP,
    TODO_LIST,
    SCHEDULE,
    MEETING,
    CLASSROOM,
    INTERVIEW,
    BRAINSTORM
}
