/*
 * Holds one edit for EditStepManager, which replays it by inserting or deleting text from start
 * using the text's length; style tools read the styled runs from getActions.
 */
package com.dordabex.text.step;

import java.util.ArrayList;
import java.util.List;

/**
 * One text edit: text added or deleted at start..end, with the styled runs it carried.
 */
public class EditStep {
    private final StepType type;

    private final String text;

    private final int start;

    private final int end;

    private final List<EditStepAction> actions = new ArrayList<EditStepAction>();

    public EditStep(StepType type, String text, int start, int end) {
        this.type = type;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public void addAction(EditStepAction action) {
        actions.add(action);
    }

    /**
     * Returns the live list, so anything a caller adds changes the step itself.
     */
    public List<EditStepAction> getActions() {
        return actions;
    }

    public StepType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
