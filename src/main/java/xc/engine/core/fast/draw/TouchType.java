/*
 * Eight constants naming touch, shape and hover event kinds; the file holds no logic.
 */
package xc.engine.core.fast.draw;

public enum TouchType {

    TOUCH_DOWN,

    TOUCH_MOVE,

    TOUCH_UP,

    TOUCH_CLEAN,

    TOUCH_SHAPE,

    TOUCH_SHAPE_UP,

    TOUCH_HOVER,

    TOUCH_HOVER_EXIT
}
