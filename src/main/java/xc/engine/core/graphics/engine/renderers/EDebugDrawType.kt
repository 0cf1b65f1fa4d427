/*
 * Chooses whether a debug element is stroked or filled.
 */
package xc.engine.core.graphics.engine.renderers

enum class EDebugDrawType {
    Outline,
    Fill
}
