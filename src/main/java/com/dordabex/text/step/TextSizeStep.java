package com.dordabex.text.step;

/**
 * A run with an absolute text size in pixels.
 */
public class TextSizeStep extends EditStepAction {
    private final int size;

    public TextSizeStep(String text, int start, int end, int size) {
        super(text, start, end);
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
