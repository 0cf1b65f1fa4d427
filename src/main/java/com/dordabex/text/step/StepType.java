package com.dordabex.text.step;

/**
 * Kind of text-edit step that the undo listener is told of.
 */
public enum StepType {
    Add, DELETE, UNDO, REDO
}
