package com.dordabex.text.step;

/**
 * One styled run inside an edit step: its text and range, replayed by the style tools.
 */
public class EditStepAction {
    protected final String text;

    protected final int start;

    protected final int end;

    public EditStepAction(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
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
