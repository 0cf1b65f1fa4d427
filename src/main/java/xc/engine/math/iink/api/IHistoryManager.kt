package xc.engine.math.iink.api

/**
 * History manager 接口
 */
interface IHistoryManager {
    /**
     * The stub implementation does nothing for both undo and redo.
     */
    fun undo()
    fun redo()
}
