package xc.engine.math.iink.api

/**
 * PointerEvent 接口 - 抽象 iink SDK 的 PointerEvent 功能
 */
interface IPointerEvent {
    var x: Float
    var y: Float
    var t: Long
    var f: Float
    /**
     * Use PointerEventConstants DOWN, MOVE and UP rather than raw numbers.
     */
    var eventType: Int  // 0=down, 1=move, 2=up
    var pointerId: Int
}
