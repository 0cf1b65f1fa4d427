/*
 * Declares a doodle surface: pen, view transform with integer rotation, bitmap and size, undo and
 * redo by step, adding or removing items and layer bitmaps, refresh, reset and eraser hits on path
 * items.
 */
package com.miui.doodle.base.core

import android.graphics.Bitmap
import android.graphics.Rect
import com.miui.doodle.document.Dot
import com.miui.doodle.document.LayerBitmap
import com.miui.doodle.feature.draw.DoodlePen

interface IDoodle {
    var pen: DoodlePen

    var isDrawableOutside: Boolean

    var isFromRebuild: Boolean

    var isCreateNewDoodle: Boolean

    val doodleTranslationX: Float

    val doodleTranslationY: Float

    val doodleScale: Float

    val doodleRotation: Int

    val screenDensity: Float

    val doodleBitmap: Bitmap?

    var doodleWidth: Int

    var doodleHeight: Int

    val unitSize: Float

    /**
     * Returns Void?, which can only be null, so implementations return null after acting on the
     * Int.
     */
    var markDoodleOperation: Function1<Int, Void?>

    fun undo(): Boolean

    fun undo(step: Int): Boolean

    fun redo(step: Int): Boolean

    fun save()

    val undoItemCount: Int

    val redoItemCount: Int

    /**
     * needSaveToHistory defaults to true here and in both remove methods; callers pass false to
     * skip history.
     */
    fun addItem(doodleItem: IDoodleItem, needSaveToHistory: Boolean = true)

    fun removeItem(doodleItem: IDoodleItem, needSaveToHistory: Boolean = true)

    fun removeLayerBitmap(layerBitmap: LayerBitmap, index: Int, needSaveToHistory: Boolean = true)

    fun refresh(dirty: Rect? = null)

    fun clear()

    var isClipImageOnSave: Boolean

    fun setDoodleTranslation(transX: Float, transY: Float)

    fun setDoodleScale(scale: Float, pivotX: Float, pivotY: Float)

    fun reset(dirty: Rect? = null, fast: Boolean = false)

    //根据橡皮的绘制点擦除路径
    fun eraserPathItem(eraserDot: Dot)
}
