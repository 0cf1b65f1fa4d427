/*
 * Holds a restored note's id together with a flag for whether that id is a room id, and decides
 * whether the note can open in the editor.
 */
package com.miui.notes.tool.tapshareutils;

public final class TapShareRestoreResult {
    public final long noteId;
    public final boolean isRoomId;

    public TapShareRestoreResult(long noteId, boolean isRoomId) {
        this.noteId = noteId;
        this.isRoomId = isRoomId;
    }

    /**
     * True only for a positive id that is also a room id.
     */
    public boolean canOpenInEditor() {
        return isRoomId && noteId > 0;
    }

    @Override
    public String toString() {
        return "TapShareRestoreResult{" +
                "noteId=" + noteId +
                ", isRoomId=" + isRoomId +
                '}';
    }
}
