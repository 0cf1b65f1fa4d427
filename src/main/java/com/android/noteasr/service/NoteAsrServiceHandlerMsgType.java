/*
 * Lists the message kinds that ServiceHandler dispatches on. Each constant carries an int equal to
 * its declaration position, and fromValue scans every constant for that int, throwing
 * IllegalArgumentException when none matches. The handler indexes values() by ordinal instead, so
 * the two numberings must stay equal.
 */
package com.android.noteasr.service;

public enum NoteAsrServiceHandlerMsgType {
    INIT_ASR(0),
    START_ASR_STARTED_SERVICE(1),
    START_ASR_BOUND_SERVICE(2),
    START_TRANSLATION(3),
    REQUEST_SUMMARY(4),
    RELEASE_ASR(5),
    LOAD_ASR_TASKS(6),
    LOAD_ASR_TASK(7),
    STOP_ASR_TASK(8),
    START_FOREGROUND(9),
    REMOVE_FOREGROUND(10);

    private final int value;

    NoteAsrServiceHandlerMsgType(int value) {
        this.value = value;
    }

    public static NoteAsrServiceHandlerMsgType fromValue(int value) {
        for (NoteAsrServiceHandlerMsgType type : NoteAsrServiceHandlerMsgType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        throw new IllegalArgumentException(
                "Invalid NoteAsrServiceHandlerMsgType value: " + value);
    }

    public int getValue() {
        return value;
    }
}
