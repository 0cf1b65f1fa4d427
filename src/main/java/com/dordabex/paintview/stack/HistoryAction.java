/*
 * Forms a singly linked chain of undoable steps. Each base method forwards to the next link, and
 * the last link does nothing or returns null. The move, add, delete, rotate and transform actions
 * do their own work before forwarding in undo() and forward first in redo(). As a result, a chain
 * undoes from head to tail and redoes from tail to head.
 */
package com.dordabex.paintview.stack;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;

public abstract class HistoryAction {

    private HistoryAction next;
    protected PathInfo pathInfo;

    public HistoryAction(PathInfo pInfo) {
        this.pathInfo = pInfo;
        this.next = null;
    }

    public void undo() {
        if (next == null) {
            return;
        }
        next.undo();
    }

    public void setNext(HistoryAction next) {
        this.next = next;
    }

    public void redo() {
        if (next == null) {
            return;
        }
        next.redo();
    }

    public RectF getUndoRect() {
        if (next == null) {
            return null;
        }
        return next.getUndoRect();
    }

    public RectF getRedoRect() {
        if (next == null) {
            return null;
        }
        return next.getRedoRect();
    }
}
