/*
 * Marks an operation on a target selectable item. Callers set the target with setTargetItem and
 * the operation code with setOperation. When drawn, only OP_DELETE has an effect: it asks the
 * target to hide itself on the canvas, and every other code draws nothing.
 */
package com.miui.doodle.feature.draw

import android.graphics.Canvas
import android.graphics.Rect
import com.miui.doodle.base.DoodleItemBase
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.base.core.IDoodleSelectableItem
import org.json.JSONObject

/**
 * 涂鸦对象元素的操作类
 */
class DoodleOperation(doodle: IDoodle) : DoodleItemBase(doodle, pen = doodle.pen) {

    private var targetItem: IDoodleSelectableItem? = null

    fun setTargetItem(targetItem: IDoodleSelectableItem?) {
        this.targetItem = targetItem
    }

    override fun doDraw(canvas: Canvas, dirty: Rect?, isElementRedraw: Boolean?, isDrawToView: Boolean?) {
        when (operation) {
            OP_DELETE -> {
                // The target must be set before a delete operation is drawn, otherwise the !!
                // throws here.
                targetItem!!.hide(canvas)
            }
            else -> {}
        }
    }

    override fun cache() {
        TODO("Not yet implemented")
    }

    override fun copy(): IDoodleItem {
        TODO("Not yet implemented")
    }

    override var alpha: Int
        get() = TODO("Not yet implemented")
        set(alpha) {}

    override fun toJSONObject(): JSONObject {
        TODO("Not yet implemented")
    }

    /**
     * Defaults to OP_NONE, so doDraw does nothing until setOperation is called.
     */
    private var operation: Int = OP_NONE

    fun setOperation(operation: Int) {
        this.operation = operation
    }

    companion object {
        /**
         * These codes are stored through setOperation, but doDraw acts only on OP_DELETE.
         */
        const val OP_NONE = 0 //未被操作
        const val OP_ADD = 1 //新增
        const val OP_DELETE = 2 //删除
        const val OP_ROTATE = 3 //旋转
        const val OP_SCALE = 4 //缩放
        const val OP_TRANSLATE = 5 //移动
    }
}
