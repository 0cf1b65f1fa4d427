/*
 * Holds a colour run for ColorStyleTool.redoSteps, which re-applies this stored colour rather than
 * the current one.
 */
package com.dordabex.text.step;

/**
 * A run with a foreground colour.
 */
public class ColorStep extends EditStepAction {
    private final int color;

    public ColorStep(String text, int start, int end, int color) {
        super(text, start, end);
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
