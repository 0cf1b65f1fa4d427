/*
 * Holds each pointer-event field as a plain mutable property, starting at zero and DOWN, with no
 * behaviour.
 */
package xc.engine.math.iink.api

/**
 * Stub PointerEvent 实现 - 只保存字段
 */
class StubPointerEvent : IPointerEvent {
    override var x: Float = 0f
    override var y: Float = 0f
    override var t: Long = 0L
    override var f: Float = 0f
    override var eventType: Int = PointerEventConstants.DOWN
    override var pointerId: Int = 0
}
