/*
 * Numeric codes for the eventType field of pointer events: down, move, up.
 */
package xc.engine.math.iink.api

/**
 * PointerEvent 类型常量
 */
object PointerEventConstants {
    const val DOWN = 0
    const val MOVE = 1
    const val UP = 2
}
