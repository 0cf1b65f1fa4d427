/*
 * Handle codes for shape editing: 0 is the center, 1–4 the corners, 5–8 the sides in left, top,
 * right, bottom order, and 9 the radius.
 */
package xc.engine.operate.edit.select.type;

public class ShapeEditType {

    public static final int CENTER = 0;

    public static final int LEFT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_TOP = 3;
    public static final int RIGHT_BOTTOM = 4;

    public static final int LEFT = 5;
    public static final int TOP = 6;
    public static final int RIGHT = 7;
    public static final int BOTTOM = 8;

    public static final int RADIUS = 9;
}
