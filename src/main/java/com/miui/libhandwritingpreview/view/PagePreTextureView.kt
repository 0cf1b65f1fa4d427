/*
 * Drives a preview pen engine on a GL texture view. The renderer shares its EGL context with the
 * curve engine, records the surface size, and lets the engine draw each frame into it.
 * bindItemView creates a fresh engine and wires this view in as its pen-transform, canvas-operate,
 * viewport and draw-request listener. Loading, page-change and title events then go to the bound
 * item view. Until bindItemView runs, the engine is null, so touches return false and
 * setCanvasSize does nothing.
 */
package com.miui.libhandwritingpreview.view

import android.content.Context
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent

import androidx.graphics.lowlatency.BufferInfo

import com.miui.libhandwritingpage.view.GLTextureView
import com.miui.libhandwritingpage.view.listenerProxy.CanvasOperateListenerProxy
import com.miui.libhandwritingpage.view.listenerProxy.PenPropTransformProxy
import com.miui.libhandwritingpreview.PreGLViewportEventListenerProxy
import com.miui.libhandwritingpreview.engine.PenPreEngine
import com.miui.libhandwritingpreview.interfaces.PreICreationEngine
import com.miui.libhandwritingpreview.system.GLViewportEventListener

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import xc.engine.api.CreationPageSDK
import xc.engine.api.listener.LoadingIndicatorCallback
import xc.engine.api.listener.RequestDrawCallback
import xc.engine.data.IPenPropTransform
import xc.engine.operate.canvas.ICanvasOperateListener
import xc.engine.utils.XLog
import xc.richtext.api.SpannedEditLayout

class PagePreTextureView(context: Context) : GLTextureView(context), ICanvasOperateListener,
    IPenPropTransform, GLViewportEventListener, RequestDrawCallback {
    var creationEngine: PreICreationEngine? = null
    private var mPageIndex = 0
    private var mPageItemView: PagePreItemView? = null
    private var mRender: GLTextureView.Renderer? = null
    var mBufferInfo: BufferInfo? = null

    init {
        initialize()
    }

    private fun initialize() {
        setFocusable(true)
        setFocusableInTouchMode(true)
        // Asks for an OpenGL ES 3 context.
        setEGLContextClientVersion(3)
        setEGLConfigChooser(false)
        scaleY = -1f // 画布坐标系跟 View 坐标系Y轴相反, 需要适配下
        mRender = object : GLTextureView.Renderer {
            override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
                // The curve engine receives this view's EGL context; if no engine exists when the
                // surface is created, nothing is passed.
                creationEngine?.curveEngine?.setGlContext(this@PagePreTextureView.mGLThread.mEglHelper.mEglContext)
            }

            override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
                XLog.v(TAG, "onSurfaceChanged: $width $height")
                // Every later frame reuses this buffer description, built from the newest surface
                // size.
                mBufferInfo = BufferInfo(width, height, 0)
            }

            override fun onDrawFrame(gl: GL10): Boolean {
                creationEngine?.curveEngine?.onDrawTextureViewFrame(mBufferInfo!!)
                return false
            }

            override fun onEngineFinished() {
                XLog.v(TAG, "onEngineFinished: ")
                creationEngine?.curveEngine?.run {
                    // The draw-request callback is cleared before destroy, so the destroyed engine
                    // no longer calls back into this view.
                    setRequestDrawCallback(null)
                }
                creationEngine?.curveEngine?.destroy()
            }

            override fun onSurfaceDestroyed() {
                XLog.v(TAG, "onSurfaceDestroyed: ")
                // Only the engine is told about the lost surface; it is not destroyed here.
                creationEngine?.onSurfaceDestory()
            }
        }
        setRenderer(mRender)
        setRenderMode(0)
    }

    private fun bindPenEngine() {
        // The token is fetched before any old engine is torn down.
        val creationSDKToken = CreationPageSDK.getToken(context)
        creationEngine?.curveEngine?.run {
            setRequestDrawCallback(null)
            destroy()
        }
        // A new engine is created on every call after the previous one is destroyed; the proxies
        // wrap this view for the operator and camera listeners.
        creationEngine = PenPreEngine.createEngine(context.applicationContext, creationSDKToken)
        creationEngine?.run {
            canvasOperator?.run {
                setPenPropTransform(PenPropTransformProxy(this@PagePreTextureView))
                setCanvasOperateListener(CanvasOperateListenerProxy(this@PagePreTextureView))
            }
            curveEngine?.run {
                camera.setViewportEventListener(PreGLViewportEventListenerProxy(this@PagePreTextureView))
                setRequestDrawCallback(this@PagePreTextureView)
            }
        }
    }

    /**
     * Colors pass through unchanged.
     */
    override fun transformColor(color: Int): Int {
        return color
    }

    override fun onCanvasDataChanged(rect: RectF?, type: Int) {
        // The two-argument form forwards a page index of -1.
        onCanvasDataChanged(rect, type, -1)
    }

    override fun onCanvasDataChanged(rect: RectF?, changedType: Int, pageIndex: Int) {
        mPageItemView?.run {
            onCanvasChanged(changedType, pageIndex)
        }
        // The item view is told about the change first, then a new frame is requested so the
        // changed data is drawn.
        requestRender()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (creationEngine == null) {
            return false
        }
        val parent = getParent()
        if (parent is SpannedEditLayout) {
            val mLayout = parent
            // While the parent SpannedEditLayout is editing, the touch is declined so the text
            // editing can handle it.
            if (mLayout.spannedEditModel.isEnableEdit || mLayout.spannedEditModel.isEnableEditTransient) {
                return false
            }
        }
        // The framework path always asks the engine to delete selected curves.
        return creationEngine!!.onHandleEvent(event, true)
    }

    fun onTouchEvent(event: MotionEvent?, needDelSelectCurves: Boolean): Boolean {
        if (creationEngine == null) {
            return false
        }
        val parent = getParent()
        if (parent is SpannedEditLayout) {
            if (parent.spannedEditModel.isEnableEdit || parent.spannedEditModel.isEnableEditTransient) {
                return false
            }
        }
        // Same edit-mode check as above, but the caller chooses whether to delete selected curves.
        return creationEngine?.onHandleEvent(event, needDelSelectCurves) ?: false
    }

    fun bindItemView(itemView: PagePreItemView) {
        this.mPageItemView = itemView
        bindPenEngine()
        // This is registered on the engine just created by bindPenEngine; the item view is read at
        // callback time.
        creationEngine?.curveEngine?.run {
            setLoadingIndicatorCallback(object : LoadingIndicatorCallback {
                override fun showLoadingIndicator() {
                    mPageItemView?.handleLoading(true)
                }

                override fun hideLoadingIndicator() {
                    mPageItemView?.handleLoading(false)
                }
            })
        }
    }

    fun setCanvasSize(width: Float, height: Float) {
        creationEngine?.run {
            canvasOperator?.run {
                setCanvasSize(width, height)
            }
        }
    }

    override fun onScrollBack() {
        // Scrolling back re-runs the item model's layout.
        mPageItemView?.model?.onLayout()
    }

    override fun onTopPageChanged(pageIndex: Int) {
        Log.d(TAG, "xl-- onTopPageChanged: $pageIndex")
        // Page changes reported by the camera's viewport listener go to the item model.
        mPageItemView?.model?.onCurrentPageChanged(pageIndex)
    }

    override fun onTitleChanged() {
        mPageItemView?.model?.updateTitle()
    }

    companion object {
        private const val TAG = "PagePreTextureView"
    }
}
