/*
 * Abstract undo/redo contract for the pen engine; createInstance always returns a StepManager. The
 * boolean overloads of undo and redo take a flag that the implementation passes on to the edit
 * listener.
 */
package xc.engine.operate.step;

import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.operate.step.type.IStep;

public abstract class IStepManager {

    public static IStepManager createInstance(PenEngine penEngine) {
        return new StepManager(penEngine);
    }

    abstract public void undo();

    abstract public void undo(boolean refresh);

    abstract public void redo();

    abstract public void redo(boolean refresh);

    abstract public List<IStep> getRedoList();

    abstract public List<IStep> getUndoList();

    /**
     * Appends a batch of steps on top without clearing the other stack or notifying anyone.
     */
    abstract public void addRedoList(List<IStep> list);

    abstract public void addUndoList(List<IStep> list);

    abstract public void addStepForAI(IStep step);

    abstract public void addStep(IStep step);

    abstract public boolean canUndo();

    abstract public boolean canRedo();

    abstract public void clearStep();

    abstract public int getUndoSize();

    /**
     * isUnLimit picks which page-size steps are removed; StepManager explains the exact rule.
     */
    abstract public void removeChangePageSizeStep(boolean isUnLimit);
}
