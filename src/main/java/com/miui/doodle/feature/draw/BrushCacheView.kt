/*
 * Draws the current layer's items onto a view, repeating the doodle view's rotation, translation
 * and scale so the items line up with it. onDraw rotates the canvas about the view's center.
 * doDraw then translates and scales the canvas and walks the layer's item stack, skipping eraser
 * paths and clipping flagged items to the layer bounds. When hardware accelerated, selected items
 * from every layer bitmap are drawn again on top. Each save inside doDraw is paired with a
 * restoreToCount in a finally block, so the canvas returns to its earlier state even if an item's
 * draw throws.
 */
package com.miui.doodle.feature.draw

import android.content.Context
import android.graphics.Canvas
import android.util.Log
import android.view.View

import com.miui.doodle.base.DoodleSelectableItemBase

class BrushCacheView(
    context: Context,
    val doodleView: DoodleView
) : View(context) {
    override fun onDraw(canvas: Canvas) {
        // Rotation is set first, so it acts on content that is already translated and scaled,
        // turning it about the view's center.
        val n = canvas.save()
        canvas.rotate(
            doodleView.doodleRotation.toFloat(),
            width / 2f,
            height / 2f
        )
        doDraw(canvas)
        canvas.restoreToCount(n)
    }

    private fun doDraw(canvas: Canvas) {
        val tempAllTranX = doodleView.getAllTranX()
        val tempAllTranY = doodleView.getAllTranY()
        val count = canvas.save()
        // Translating and then scaling maps a point to translation + scale * point. With scale 2
        // and translation (10, 20), layer point (5, 5) lands at (20, 30) before rotation.
        canvas.translate(tempAllTranX, tempAllTranY)
        try {
            val scale = doodleView.getAllScale()
            val n = canvas.save()
            // Scaling about the origin keeps the translation above in view pixels instead of
            // scaling it too.
            canvas.scale(
                scale,
                scale,
                0f,
                0f
            )
            try {
                val layerView = doodleView.getCurrentLayerView()
                if (layerView != null) {
                    Log.d(TAG, "layerView.itemStackOnViewCanvas ${layerView.itemStackOnViewCanvas.size}")
                    // Iterates a snapshot copy of the stack, so changes to the stack during
                    // drawing do not disturb this loop.
                    for (item in layerView.itemStackOnViewCanvas.toList()) {
                        if (item is DoodleBrushPath) {
                            // Eraser paths are not drawn in this view.
                            if (item.isEraserPath()) {
                                continue
                            }
                        }
                        // The clip is set after the scale, so it bounds flagged items to the layer
                        // rectangle in layer coordinates.
                        if (item.isNeedClipOutside) {
                            val width = layerView.layer.width
                            val height = layerView.layer.height
                            val nn = canvas.save()
                            canvas.clipRect(0, 0, width, height)
                            try {
                                item.draw(canvas, null)
                            } finally {
                                canvas.restoreToCount(nn)
                            }
                        } else {
                            item.draw(canvas, null)
                        }
                    }
                    // Selected items are drawn on top when hardware accelerated
                    if (canvas.isHardwareAccelerated) {
                        // Walks the items of every bitmap in the layer, not just the item stack
                        // above. Only selected DoodleSelectableItemBase items are drawn, through
                        // drawAtTheTop, after the ordinary pass.
                        layerView.layer.layerBitmapList.forEach { bitmap ->
                            bitmap.items.forEach { item ->
                                if (item is DoodleSelectableItemBase) {
                                    if (item.isSelected) {
                                        if (item.isNeedClipOutside) {
                                            val width = layerView.layer.width
                                            val height = layerView.layer.height
                                            val nn = canvas.save()
                                            canvas.clipRect(0, 0, width, height)
                                            try {
                                                item.drawAtTheTop(canvas)
                                            } finally {
                                                canvas.restoreToCount(nn)
                                            }
                                        } else {
                                            item.drawAtTheTop(canvas)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } finally {
                // Undoes the scale first; the outer finally then undoes the translation, reversing
                // the order of the saves.
                canvas.restoreToCount(n)
            }

        } finally {
            canvas.restoreToCount(count)
        }

    }

    companion object {
        private const val TAG = "BrushCacheView"
    }
}
