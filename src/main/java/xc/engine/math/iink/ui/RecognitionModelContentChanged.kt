package xc.engine.math.iink.ui

import kotlinx.coroutines.sync.withLock

import xc.engine.math.iink.api.IInkEngine

/**
 * 内容变化加锁处理方法
 * 使用互斥锁确保并发安全地处理内容变化
 * @param editor [IInkEngine]编辑器实例
 * @param blockIds 发生内容变化的块ID集合
 */
suspend fun RecognitionModel.contentChangedLocked(
  editor: IInkEngine,
  blockIds: Array<String>
) {
  // Mutex is not reentrant, so contentHaveChange must not call contentChangedLocked again.
  mutex.withLock {
    // 在锁保护下处理变化的块内容
    contentHaveChange(editor, blockIds)
  }
}
