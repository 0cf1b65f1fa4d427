/*
 * Carries one evaluated expression and its result. Only boundingBox can be reassigned after
 * construction.
 */
package xc.engine.math.iink.bean

data class MathResult(
    val mathBlockId: String,
    val expression: String,
    val result: String,
    var boundingBox: BoundingBox,
    val formulaBox: BoundingBox,
    val shouldClear: Boolean = false,
    val formulaLatex: String? = null
)
