/*
 * Declares a single callback that takes a page index; implementers decide the reaction.
 */
package xc.engine.core.graphics.engine

interface PageInkModelInterface {
    fun mathDataHaveChange(pageIndex: Int)
}
