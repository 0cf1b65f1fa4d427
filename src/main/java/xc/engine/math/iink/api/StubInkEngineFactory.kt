/*
 * Factory that returns a new stub for each request. createItemIdHelper ignores the engine passed
 * to it.
 */
package xc.engine.math.iink.api

/**
 * Stub InkEngine 工厂实现
 */
class StubInkEngineFactory : IInkEngineFactory {
    override fun createEngine(): IInkEngine {
        return StubInkEngine()
    }
    
    override fun createPointerEvent(): IPointerEvent {
        return StubPointerEvent()
    }
    
    override fun createItemIdHelper(engine: IInkEngine): IItemIdHelper {
        return StubItemIdHelper()
    }
}
