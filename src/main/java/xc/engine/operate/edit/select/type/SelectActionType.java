/*
 * Integer codes for select-tool actions, grouped by bit: bits 2–4 for transforms, bit 6 for
 * clipboard and delete, bit 5 for crop, and bit 7 for side and shape-edit codes, with the low bits
 * telling codes in a group apart.
 */
package xc.engine.operate.edit.select.type;

public class SelectActionType {

    public static final int NULL = 0; //无动作
    public static final int CANCEL_SELECT = 1; //取消选择
    public static final int MIXED = 1 << 2 | 1 << 3 | 1 << 4; //移动、缩放和旋转, 混合操作
    public static final int MOVE = 1 << 2; //移动
    public static final int SCALE =  1 << 3;//缩放
    public static final int ROTATE = 1 << 4;//旋转

    public static final int COPY = 1 << 6;//拷贝
    public static final int CUT = 1 << 6 | 1;//剪切
    public static final int DUPLICATE = 1 << 6 | 1 << 1;//拷贝粘贴
    public static final int DELETE = 1 << 6 | 1 << 1 | 1; //删除
    public static final int CROP = 1 << 5 | 1 << 1 | 1;
    /**
     * CROP_CANCEL is 47, so it also carries the MOVE (4) and SCALE (8) bits; only MIXED (28) is
     * exactly MOVE, SCALE and ROTATE together.
     */
    public static final int CROP_CANCEL = 1 << 5 | 1 << 3 | 1 << 2 | 1 << 1 | 1;
    public static final int CROP_FINISH = 1 << 5 | 1 << 2 | 1 << 1 | 1;

    public static final int TOP = 1 << 7;
    public static final int RIGHT = 1 << 7 | 1;
    public static final int BOTTOM = 1 << 7 | 1 << 1;
    public static final int LEFT = 1 << 7 | 1 << 1 | 1;

    public static final int SHAPE_EDIT = 1 << 7 | 1 << 2;
}
