/*
 * Sequential integer codes 0 to 5 for what a selection is waiting on; unlike the action codes,
 * these are not bit flags.
 */
package xc.engine.operate.edit.select.type;

public class SelectAwaitType {

    public static final int AWAIT_NULL = 0;
    public static final int AWAIT_WAIT = 1; //等待
    public static final int AWAIT_PASTE_SELECT = 2; //等待粘贴
    public static final int AWAIT_CANCEL_SELECT = 3;//等待取消选择
    public static final int AWAIT_CLICK_SELECT = 4; //等待点击选择
    public static final int AWAIT_SEGMENT_SELECT = 5; //等待框选选择
}
