package com.miui.richeditor;

/**
 * Record the operation for undo
 */

public interface UndoOperation {
    int UNDO_MODE_NONE = 0;
    int UNDO_MODE_ADD = 1;
    int UNDO_MODE_DEL = 2;
    int UNDO_MODE_REP = 3;

    // called when the operation is committed to the undo history.
    void commit();

    void redo();

    void undo();

    /**
     * UndoManager never commits an operation that reports no data.
     */
    boolean hasData();
}
