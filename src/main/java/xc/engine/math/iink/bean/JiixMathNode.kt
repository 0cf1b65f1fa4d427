/*
 * Holds one node of a recursive expression tree; every field is nullable.
 */
package xc.engine.math.iink.bean

data class JiixMathNode(
    val type: String?,
    val label: String?,
    val operands: List<JiixMathNode>?,
    val boundingBox: BoundingBox?
)
