/*
 * Int codes for the kinds of step: add, undo, redo, adding an AI bitmap, removing a page and
 * updating a page index.
 */
package xc.richtext.data.type;

public class SpannedStepType {
    public static final int Add = 0;
    public static final int Undo = 1;
    public static final int Redo = 2;
    public static final int ADD_AI_BITMAP = 3;
    public static final int REMOVE_PAGE = 4;
    public static final int UPDATE_PAGE_INDEX = 5;



}
