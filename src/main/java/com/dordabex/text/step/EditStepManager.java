package com.dordabex.text.step;

import android.text.Editable;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo of text edits. Replaying a step changes the text; while it does, the manager is
 * locked so the text watcher records nothing, and the listener re-applies (added text) or takes
 * back (deleted text) the step's styles.
 */
public class EditStepManager {

    public interface EditStepListener {
        void onStepAdd(Editable editText, EditStep step);

        void onStepDelete(Editable editText, EditStep step);
    }

    private final List<EditStep> undoList = new ArrayList<EditStep>();

    private final List<EditStep> redoList = new ArrayList<EditStep>();

    private EditStepListener listener;

    private boolean locked;

    public void setListener(EditStepListener listener) {
        this.listener = listener;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Sets whether a replay is in progress; false unlocks recording again.
     */
    public void setRecording(boolean replaying) {
        locked = replaying;
    }

    public boolean canUndo() {
        return !undoList.isEmpty();
    }

    public boolean canRedo() {
        return !redoList.isEmpty();
    }

    public void clear() {
        undoList.clear();
        redoList.clear();
    }

    public List<EditStep> getRedoList() {
        return redoList;
    }

    public void push(EditStep step) {
        undoList.add(step);
    }

    public void undo(Editable editable) {
        if (undoList.isEmpty()) {
            return;
        }
        EditStep step = undoList.remove(undoList.size() - 1);
        replay(editable, step, step.getType() != StepType.Add);
        redoList.add(step);
    }

    public void redo(Editable editable) {
        if (redoList.isEmpty()) {
            return;
        }
        EditStep step = redoList.remove(redoList.size() - 1);
        replay(editable, step, step.getType() == StepType.Add);
        undoList.add(step);
    }

    /**
     * @param insert true puts the step's text back at its start, false removes it
     */
    private void replay(Editable editable, EditStep step, boolean insert) {
        locked = true;
        try {
            if (insert) {
                int at = Math.min(step.getStart(), editable.length());
                editable.insert(at, step.getText());
                if (listener != null) {
                    listener.onStepAdd(editable, step);
                }
            } else {
                int start = Math.min(step.getStart(), editable.length());
                int end = Math.min(step.getStart() + step.getText().length(), editable.length());
                if (listener != null) {
                    listener.onStepDelete(editable, step);
                }
                editable.delete(start, end);
            }
        } finally {
            locked = false;
        }
    }
}
