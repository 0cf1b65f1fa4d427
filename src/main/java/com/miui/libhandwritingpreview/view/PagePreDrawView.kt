/*
 * A thin holder that owns a PagePreTextureView and exposes it as a plain View, along with its
 * engine. Binding, touch, data-change and size calls go straight through to the texture view.
 */
package com.miui.libhandwritingpreview.view

import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

import com.miui.libhandwritingpreview.interfaces.PreICreationEngine

class PagePreDrawView(context: Context) {
    private val textureView: PagePreTextureView = PagePreTextureView(context)

    val view: View
        get() = textureView

    val creationEngine: PreICreationEngine?
        get() = textureView.creationEngine

    fun bindItemView(pageItemView: PagePreItemView) {
        textureView.bindItemView(pageItemView)
    }

    fun onTouchEvent(event: MotionEvent?, needDelSelectCurves: Boolean): Boolean {
        return textureView.onTouchEvent(event, needDelSelectCurves)
    }

    fun onCanvasDataChanged(update: Any?, info: Int) {
        // Any non-null update that is not a RectF throws here.
        textureView.onCanvasDataChanged(update as RectF?, info)
    }

    fun setCanvasSize(width: Float, height: Float) {
        // This has no effect until bindItemView has created an engine.
        textureView.setCanvasSize(width, height)
    }

}
