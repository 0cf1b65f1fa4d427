package com.dordabex.text.step;

/**
 * Told when a text edit adds an undo step of the given type.
 */
public interface StepEditTextListener {
    void textDoChanged(StepType type);
}
