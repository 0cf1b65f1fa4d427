package xc.engine.math.iink.api




/**
 * 手写引擎工厂接口
 * 负责创建引擎实例和相关组件
 */
interface IInkEngineFactory {

    /**
     * 创建引擎实例
     * @return 引擎实例
     */
    fun createEngine(): IInkEngine

    /**
     * 创建ItemId辅助类
     * @return ItemIdHelper实例
     */
    fun createItemIdHelper(engine: IInkEngine): IItemIdHelper

    /**
     * 创建PointerEvent的通用实现
     * @return PointerEvent实例
     */
    fun createPointerEvent(): IPointerEvent
}
