/*
 * Debug element shapes; Cycle is validated by size.x only.
 */
package xc.engine.core.graphics.engine.renderers

enum class EDebugShape {
    Rect,
    Cycle
}
