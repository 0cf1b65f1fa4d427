/*
 * Undoable action; undo and redo return ids of spans to redraw.
 */
package xc.richtext.operate.step;

public interface ISpannedStep {

    int getPageIndex();

    int[] undo();

    int[] redo();
}
