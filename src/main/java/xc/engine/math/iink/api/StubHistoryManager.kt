package xc.engine.math.iink.api

/**
 * Stub History Manager 实现
 */
class StubHistoryManager : IHistoryManager {
    /**
     * Empty bodies: undo and redo have no effect and never throw.
     */
    override fun undo() {}
    override fun redo() {}
}
