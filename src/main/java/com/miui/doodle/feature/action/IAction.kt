package com.miui.doodle.feature.action

import com.miui.doodle.feature.draw.DoodleView

/**
 * 捕获各种 DoodleView 手势操作的接口
 */
interface IAction {

    /**
     * undo 处理函数（撤销操作）
     */
    fun undo(doodleView: DoodleView)

    /**
     * redo 处理函数（恢复操作）
     */
    fun redo(doodleView: DoodleView)

    /**
     * 将 ActionItem 缓存到 文件中
     */
    fun cacheToFile()

    /**
     * 从文件中恢复到 ActionItem 中
     */
    fun restoreFromFile()

    /**
     * 释放数据，如 bitmap 的 recycle
     */
    fun releaseJobs()

    /**
     * 销毁 Action 持有的数据
     */
    fun destroy()

    /**
     * Type codes 0 to 6 must stay distinct. A new type needs an unused value.
     */
    companion object {
        // 添加 view 的 Action
        const val TYPE_ADD = 0

        // 删除 view 的 Action
        const val TYPE_REMOVE = 1

        // 替换 view 的 Action
        const val TYPE_REPLACE = 2

        // 变换 的 Action 位移、缩放、旋转
        const val TYPE_TRANSFORM = 3

        // 橡皮擦的 Action
        const val TYPE_ERASE = 4

        // 增加图层bitmap
        const val TYPE_ADD_LAYER_BM = 5

        // 删除图层bitmap
        const val TYPE_REMOVE_LAYER_BM = 6

    }
}
