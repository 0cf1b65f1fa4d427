/*
 * Integer codes passed first to IEditListener.onStepChanged. StepManager sends UNDO, REDO, NEW,
 * REMOVE_PAGE_SIZE, ADD_PAGE_SIZE, DEL_DRAW_FOR_AI and DEL_PAGE.
 */
package xc.engine.operate.step;

public class StepType {
    public static final int STEP_UNDO = 0;
    public static final int STEP_REDO = 1;
    public static final int STEP_NEW = 2;
    public static final int STEP_CLEAR = 3;
    public static final int STEP_NULL = 4;
    public static final int STEP_REMOVE_PAGE_SIZE = 5;
    public static final int STEP_ADD_PAGE_SIZE = 6;
    public static final int STEP_DEL_DRAW_FOR_AI = 7;
    public static final int STEP_DEL_PAGE = 8;
    public static final int STEP_UPDATE_MODIFY = 9;
}
