/*
 * Declares an item placed on a doodle: owner and pen, id, location, rotation, scale, pivot and
 * alpha, add and remove hooks, drawing, JSON export, listeners, and caching of transit info before
 * and after a change.
 */
package com.miui.doodle.base.core

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import com.miui.doodle.base.ItemTransitInfo
import com.miui.doodle.feature.draw.DoodlePen
import org.json.JSONException
import org.json.JSONObject

interface IDoodleItem {
    var doodle: IDoodle

    var pen: DoodlePen

    val id: String

    var location: PointF


    var itemRotate: Float


    var itemScale: Float


    var pivotPoint: PointF


    var alpha: Int

    fun hide(canvas: Canvas)

    fun onAdd()

    fun onRemove()

    var isNeedClipOutside: Boolean


    fun clear()

    fun refresh(dirty: Rect? = null)

    /**
     * Both flags are nullable with false as the default, so an explicit null can reach
     * implementations.
     */
    fun draw(canvas: Canvas, dirty: Rect? = null, isElementRedraw: Boolean? = false, isDrawToView: Boolean? = false)

    fun drawAtTheTop(canvas: Canvas)

    /**
     * The annotation makes Java callers handle JSONException; the result may be null.
     */
    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject?

    fun copy(): IDoodleItem?

    var isDirty: Boolean


    fun isDoodleEditable(): Boolean

    fun refreshDoodle(newDoodle: IDoodle)

    fun addItemListener(listener: IDoodleItemListener)

    fun removeItemListener(listener: IDoodleItemListener)

    fun cache()

    fun cacheTransitInfoBeforeChanged()

    fun cacheTransitInfoAfterChanged()

    var transitInfoBeforeChanged: ItemTransitInfo?

    var transitInfoAfterChanged: ItemTransitInfo?



    fun updateTransitInfo(newInfo: ItemTransitInfo)

    fun releaseCacheTransitInfo()
}
