package xc.engine.math.iink.ui

/**
 * 清除指定块的识别结果数据
 * @param blockId 需要清除结果的块ID
 */
fun RecognitionModel.clearBlockResult(blockId: String) {
  // Runs without taking mutex, unlike contentChangedLocked.
  mathSystem.clearResultByMathBlockId(blockId)
}
