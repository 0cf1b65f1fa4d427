/*
 * Declares the statistics hooks the doodle core calls on its host: one marks an integer operation
 * ID, and the other reports a click event named by a string.
 */
package com.miui.doodle.bridge

/**
 * 涂鸦内核对宿主统计能力的最小接口。
 * 可从 [DoodleBridgeProvider.stat] 读取。
 */
interface DoodleStatBridge {

    fun markDoodleOperation(operationId: Int)

    fun reportDoodleClickEvent(operation: String)

    /**
     * These string constants are operation names for reportDoodleClickEvent; many values are
     * Chinese text and are passed through unchanged, so editing one changes the reported event
     * name.
     */
    companion object {
        const val UNDO = "undo"
        const val REDO = "redo"
        const val FULL_SCREEN = "全屏"
        const val OUT_FULL_SCREEN = "退出全屏"
        const val ADD_TEXT = "添加文字"
        const val USE_COLOR = "使用颜色"
        const val ADD_IMAGE = "添加图片"
        const val PEN_BAG_EXPAND = "笔袋展开"
        const val PEN_BAG_PACK_UP = "笔袋收起"
        const val DONE_CLICK_RIGHT = "完成_点击右上角"
        const val DONE_BACK_SAVE = "完成_返回保存"
        const val PEN_TOOL = "钢笔工具"
        const val PENCIL_TOOL = "铅笔工具"
        const val MARK_TOOL = "马克笔工具"
        const val BRUSH_PEN_TOOL = "毛笔工具"
        const val ERASER_TOOL = "橡皮工具"
        const val ERASER_TOOL_STROKE = "橡皮工具_笔划"
        const val ERASER_TOOL_PX = "橡皮工具_像素"
        const val TEXTURE_TOOL = "纹理工具"
        const val TEXTURE_TOOL_WITHE_PAPER = "纹理工具_白纸"
        const val TEXTURE_TOOL_POINT_PAPER = "纹理工具_点阵纸"

        // This is the default held by DoodleBridgeProvider.stat until the host assigns its own
        // bridge; both calls ignore their arguments.
        val NOOP = object : DoodleStatBridge {
            override fun markDoodleOperation(operationId: Int) = Unit
            override fun reportDoodleClickEvent(operation: String) = Unit
        }
    }
}
