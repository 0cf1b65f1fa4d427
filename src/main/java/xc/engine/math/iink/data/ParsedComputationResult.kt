package xc.engine.math.iink.data

/**
 * 计算结果类
 */
data class ParsedComputationResult(
    val result: String,
    val isValid: Boolean
)
