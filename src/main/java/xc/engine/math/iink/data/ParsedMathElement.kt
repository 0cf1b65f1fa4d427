package xc.engine.math.iink.data

import xc.engine.math.iink.bean.BoundingBox

/**
 * 解析后的数学元素
 */
data class ParsedMathElement(
    val blockId: String,
    val boundingBox: BoundingBox?
)
