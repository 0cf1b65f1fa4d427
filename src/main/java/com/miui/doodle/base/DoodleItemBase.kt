/*
 * Base for doodle items that keeps an item's location, pivot, rotation and scale, and draws
 * subclasses through those transforms. Setters for rotation, scale and pivot send numeric property
 * codes to registered listeners, and most setters also ask the current doodle to refresh. draw
 * nests translate, rotate and scale around the pivot, and then calls the subclass's doDraw in that
 * local space. Before and after an edit, snapshots of scale, location, rotation and alpha can be
 * cached and later applied back with updateTransitInfo.
 */
package com.miui.doodle.base

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect

import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.base.core.IDoodleItemListener
import com.miui.doodle.feature.draw.DoodlePen

import java.util.ArrayList
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

/**
 * 简化条目基类，主要包含条目基本属性，以及基本属性的变化：位置，旋转，缩放
 * 变化事件分发
 */
abstract class DoodleItemBase constructor(doodle: IDoodle, id: String = generateId(), pen: DoodlePen) :
                                          IDoodleItem,
                                          IDoodleItemListener {

    companion object {
        const val KEY_ID = "id"
        const val KEY_HAS_ADD = "has_add"
        const val KEY_LOCATION_X = "location_x"
        const val KEY_LOCATION_Y = "location_y"
        const val KEY_PIVOT_X = "pivot_x"
        const val KEY_PIVOT_Y = "pivot_y"
        const val KEY_ITEM_ROTATION = "item_rotation"
        const val KEY_ITEM_SCALE = "item_scale"

        const val KEY_TYPE = "type"
        const val KEY_SIZE = "size"
        const val KEY_COLOR = "color"
        const val KEY_SCALE = "scale"
        const val KEY_ROTATION = "rotation"

        const val MIN_SCALE = 0.01f

        const val MAX_SCALE = 100.0f

        const val TYPE_HAND_WRITING = 0

        const val TYPE_IMAGE = 11

        const val TYPE_TEXT = 12

        const val TYPE_SHAPE = 13

        /**
         * A random UUID with its hyphens removed, giving 32 hex characters.
         */
        fun generateId() = UUID.randomUUID().toString().replace("-".toRegex(), "")

        /**
         * location and pivotPoint are changed in place, so their setters do not run, while
         * itemRotate and itemScale go through their setters, which clamp, notify and refresh.
         */
        fun createBaseItem(id: String, hasAdded: Boolean, locationX: Float, locationY: Float, pivotX: Float, pivotY: Float, itemRotate: Float, itemScale: Float, item: DoodleItemBase) {
            item.id = id
            item.hasAdded = hasAdded
            item.location.set(locationX, locationY)
            item.pivotPoint.set(pivotX, pivotY)
            item.itemRotate = itemRotate
            item.itemScale = itemScale
        }
    }

    override var doodle = doodle

    override var id: String = id

    var cacheImageKey: String? = null

    /**
     * Flipped by onAdd and onRemove and written to JSON under KEY_HAS_ADD.
     */
    private var hasAdded: Boolean = false

    override var isDirty: Boolean = false

    /**
     * addItemListener skips a listener already in the list, so each one is notified once per
     * change.
     */
    private val itemListeners = ArrayList<IDoodleItemListener>()

    override var isNeedClipOutside: Boolean = true

    /**
     * The setter runs only when a new PointF is assigned; changing x or y on the existing object
     * triggers no refresh.
     */
    override var location: PointF = PointF()
        set(value) {
            field = value
            refresh(null)
        }

    /**
     * Notifies listeners with code 3 but does not refresh the doodle.
     */
    override var pivotPoint = PointF()
        set(value) {
            field = value
            onPropertyChanged(3)
        }

    /**
     * The item stores the result of copy(), both at construction and in the setter, rather than
     * the caller's instance.
     */
    override var pen: DoodlePen = pen.copy()
        set(value) {
            field = value.copy()
            refresh(null)
        }

    override var itemRotate: Float = 0f
        set(textRotate) {
            field = textRotate
            onPropertyChanged(2)
            refresh(null)
        }

    /**
     * Clamps into the range from minScale to maxScale, then notifies with code 1 and refreshes;
     * with the defaults, 0 becomes 0.01 and 150 becomes 100.
     */
    override var itemScale = 1.0f
        set(value) {
            var temp = value
            if (value <= minScale) {
                temp = minScale
            } else if (value > maxScale) {
                temp = maxScale
            }
            field = temp
            onPropertyChanged(1)
            refresh(null)
        }
    /**
     * A non-positive value falls back to MIN_SCALE, and a value above maxScale is capped;
     * reassigning itemScale then re-clamps the current scale, so setting minScale to 2 while the
     * scale is 1 raises the scale to 2.
     */
    var minScale = MIN_SCALE
        set(value) {
            var tmpValue = value
            if (value <= 0) {
                tmpValue = MIN_SCALE
            } else if (value > maxScale) {
                tmpValue = maxScale
            }
            field = tmpValue
            itemScale = itemScale
        }
    /**
     * Same checks mirrored for the upper bound, followed by a re-clamp of the current scale.
     */
    private var maxScale = MAX_SCALE
        set(value) {
            var tmpValue = value
            if (value <= 0) {
                tmpValue = MIN_SCALE
            } else if (value < minScale) {
                tmpValue = minScale
            }
            field = tmpValue
            itemScale = itemScale
        }

    override var transitInfoBeforeChanged: ItemTransitInfo? = null
    override var transitInfoAfterChanged: ItemTransitInfo? = null

    /**
     * Only id, the add state and the geometry are written here; pen, type and the other KEY_
     * constants are not used by this method.
     */
    @Throws(JSONException::class)
    override fun toJSONObject(): JSONObject {
        val json = JSONObject()
        json.put(KEY_ID, id)
        json.put(KEY_HAS_ADD, hasAdded)
        json.put(KEY_LOCATION_X, location.x)
        json.put(KEY_LOCATION_Y, location.y)
        json.put(KEY_PIVOT_X, pivotPoint.x)
        json.put(KEY_PIVOT_Y, pivotPoint.y)
        json.put(KEY_ITEM_ROTATION, itemRotate)
        json.put(KEY_ITEM_SCALE, itemScale)
        return json
    }

    /**
     * drawBefore and drawAfter run on the untransformed canvas, outside the item transforms.
     */
    override fun draw(canvas: Canvas, dirty: Rect?, isElementRedraw: Boolean?, isDrawToView: Boolean?) {
        drawBefore(canvas)

        val x = location.x
        val y = location.y
        // Each save is undone in a finally block, so the canvas save stack stays balanced even
        // when doDraw throws.
        val countTranslate = canvas.save()
        canvas.translate(x, y)
        try {
            val px = pivotPoint.x
            val py = pivotPoint.y
            val countRotate = canvas.save()
            // The pivot is applied after translation, so it is relative to location; with location
            // (100,50) and pivot (10,10), rotation turns around the canvas point (110,60).
            canvas.rotate(itemRotate, px, py)
            try {
                val sx = itemScale
                val sy = itemScale
                val countScale = canvas.save()
                canvas.scale(sx, sy, px, py)
                try {
                    doDraw(canvas, dirty, isElementRedraw, isDrawToView)
                } finally {
                    canvas.restoreToCount(countScale)
                }
            } finally {
                canvas.restoreToCount(countRotate)
            }
        } finally {
            canvas.restoreToCount(countTranslate)
        }
        drawAfter(canvas)
    }

    /**
     * Uses the same transforms as draw, but calls doDraw with its default arguments.
     */
    override fun hide(canvas: Canvas) {
        drawBefore(canvas)
        val count = canvas.save()
        val x = location.x
        val y = location.y
        val countTranslate = canvas.save()
        canvas.translate(x, y)
        try {
            val px = pivotPoint.x
            val py = pivotPoint.y
            val countRotate = canvas.save()
            canvas.rotate(itemRotate, px, py)
            try {
                val sx = itemScale
                val sy = itemScale
                val countScale = canvas.save()
                canvas.scale(sx, sy, px, py)
                try {
                    doDraw(canvas)
                } finally {
                    canvas.restoreToCount(countScale)
                }
            } finally {
                canvas.restoreToCount(countRotate)
            }
            canvas.restoreToCount(count)
        } finally {
            canvas.restoreToCount(countTranslate)
        }
        drawAfter(canvas)
    }

    override fun onAdd() {
        hasAdded = true
    }

    override fun onRemove() {
        hasAdded = false
    }

    /**
     * Goes through whichever doodle refreshDoodle last set.
     */
    override fun refresh(dirty: Rect?) {
        doodle.refresh(dirty)
    }

    override fun refreshDoodle(newDoodle: IDoodle) {
        this.doodle = newDoodle
    }

    override fun addItemListener(listener: IDoodleItemListener) {
        if (itemListeners.contains(listener)) {
            return
        }
        itemListeners.add(listener)
    }

    override fun removeItemListener(listener: IDoodleItemListener) {
        itemListeners.remove(listener)
    }

    /**
     * Listeners are called in the order they were added.
     */
    override fun onPropertyChanged(property: Int) {
        for (i in this.itemListeners.indices) {
            itemListeners[i].onPropertyChanged(property)
        }
    }

    /**
     * Scale refreshes before location is changed in place, and the rotation setter's refresh runs
     * after the new location is already set.
     */
    override fun updateTransitInfo(newInfo: ItemTransitInfo) {
        itemScale = newInfo.scale
        location.x = newInfo.location.x
        location.y = newInfo.location.y
        itemRotate = newInfo.rotation
        alpha = newInfo.alpha
    }

    override fun cacheTransitInfoBeforeChanged() {
        // Location is copied into a new PointF, so later in-place moves do not change the
        // snapshot.
        transitInfoBeforeChanged = ItemTransitInfo(itemScale, PointF(location.x, location.y), itemRotate, alpha)
    }

    override fun cacheTransitInfoAfterChanged() {
        transitInfoAfterChanged = ItemTransitInfo(itemScale, PointF(location.x, location.y), itemRotate, alpha)
    }

    override fun releaseCacheTransitInfo() {
        transitInfoBeforeChanged = null
        transitInfoAfterChanged = null
    }

    override fun clear() {}

    /**
     * Draws in item-local space: the origin is location, and rotation and scale are already
     * applied around the pivot.
     */
    protected abstract fun doDraw(canvas: Canvas, dirty: Rect? = null, isElementRedraw: Boolean? = false, isDrawToView: Boolean? = false)

    protected open fun drawAfter(canvas: Canvas) {}

    override fun drawAtTheTop(canvas: Canvas) {}

    protected open fun drawBefore(canvas: Canvas) {}

    override fun isDoodleEditable(): Boolean {
        return false
    }
}
