package xc.engine.math.iink.api

import ink.ItemIdHelper
import ink.PointerEvent

/**
 * 手写引擎工厂接口
 * 负责创建引擎实例和相关组件
 */
interface IInkEngineFactory {

    /**
     * 创建引擎实例
     * @return 引擎实例
     */
    fun createEngine(): IInkEngine?

    /**
     * 创建ItemId辅助类
     * @return ItemIdHelper实例
     */
    fun createItemIdHelper(engine: IInkEngine): ItemIdHelper?

    /**
     * 创建PointerEvent的通用实现
     * @return PointerEvent实例
     */
    fun createPointerEvent(): PointerEvent
}
