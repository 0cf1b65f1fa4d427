package com.dordabex.text.step;

/**
 * A bold or italic run (type is the Typeface style). undo and redo mark whether the style is
 * applied.
 */
public class BulletStep extends EditStepAction {
    private final int type;

    private boolean applied = true;

    public BulletStep(String text, int start, int end, int type) {
        super(text, start, end);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isApplied() {
        return applied;
    }

    public void undo() {
        applied = false;
    }

    public void redo() {
        applied = true;
    }
}
