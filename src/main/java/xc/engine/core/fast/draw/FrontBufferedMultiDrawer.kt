/*
 * Connects low-latency front-buffer drawing to MiCurveEngine. fastDrawingAtFrontNew renders the
 * stroke in progress into one buffer, using either the given curve or the active CurveOperator's
 * curve, plus the stored eraser radius. solidifyDrawingAtDoubleBuffer initializes the engine when
 * needed, syncs the viewport, re-registers the local render receiver and renders the multi-buffer.
 * That receiver turns render broadcasts into canvas-data-changed callbacks. mWindowRect records
 * the last size sent to the engine, so repeated sizes are not resent, and onDestroy releases the
 * engine and the receiver.
 */
package xc.engine.core.fast.draw

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.util.Log

import androidx.graphics.lowlatency.BufferInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import xc.engine.api.CreationPageSDK
import xc.engine.api.PenEngine
import xc.engine.core.fast.data.CurveSegment
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.data.pagedata.DataCurve
import xc.engine.operate.canvas.track.curve.CurveOperator
import xc.engine.operate.canvas.track.delete.DeleteProp

class FrontBufferedMultiDrawer(private val penEngine: PenEngine) {

    companion object {
        private const val TAG = "FrontBufferedMultiDrawer"
        private const val RECEIVER_ACTION_RENDER = "com.miui.creation.render"
    }

    /**
     * Both drawing paths use this engine. Within this class, init is called only from
     * solidifyDrawingAtDoubleBuffer and destroy only from onDestroy.
     */
    var curveEngine = MiCurveEngine(penEngine)
    //视口初始化标记
    private var isViewportInitialized = false
    /**
     * Holds only the radius taken from DeleteProp, not the object itself.
     */
    private var deleteProp = 0F
    /**
     * Starts as an empty 0x0 rect, so the first viewport sync with a real size always reaches
     * onScreenResize.
     */
    private var mWindowRect = Rect()

    /**
     * 前缓冲绘制
     */
    fun fastDrawingAtFrontNew(dataCurve: DataCurve?, bufferInfo: BufferInfo, param: CurveSegment) {
        try {
            // When both the argument and the operator lookup give null, the engine receives a null
            // curve.
            val curve = dataCurve ?: obtainCurrentCurveData()

            // 2. 视口懒加载初始化
            if (!isViewportInitialized) {
                // Runs only on the first front-buffer call. Later size changes reach the engine
                // only through the double-buffer path, which syncs on every call.
                updateViewport(bufferInfo)
                isViewportInitialized = true
            }

            // 3. 执行单次渲染提交
            curveEngine.onRenderSingleBuffer(bufferInfo, curve, param, deleteProp)

        } catch (e: Exception) {
            // Any exception is logged and swallowed, so that frame's front-buffer render is
            // skipped.
            Log.w(TAG, "xqw- fastDrawingAtFrontNew:$e")
        }
    }

    fun setDeleteProp(deleteProp: DeleteProp?) {
        // A null deleteProp or null deleteRadius resets the radius to its initial 0F. The radius
        // is passed to every front-buffer render.
        this.deleteProp = deleteProp?.deleteRadius ?: 0F
    }

    /**
     * 获取当前曲线操作器正在绘制的曲线数据
     */
    private fun obtainCurrentCurveData(): DataCurve? {
        // Returns null when no operator is active or the active one is not a CurveOperator.
        val curOp = penEngine.mTouchEventOperator.mOperator ?: return null
        return if (curOp is CurveOperator) {
            curOp.curDataCurve
        } else {
            null
        }
    }

    /**
     * 视口同步逻辑
     */
    private fun updateViewport(info: BufferInfo) {
        val w = info.width
        val h = info.height
        // Example: stored rect 0x0 and buffer 1080x2400, so the rect becomes 1080x2400 and
        // onScreenResize runs once. A second 1080x2400 buffer makes no call.
        if (mWindowRect.width() != w || mWindowRect.height() != h) {
            mWindowRect.set(0, 0, w, h)
            curveEngine.onScreenResize(w, h)
        }
    }


    /**
     * 双缓冲绘制
     */
    fun solidifyDrawingAtDoubleBuffer(bufferInfo: BufferInfo) {
        if (!curveEngine.isInitialized) {
            curveEngine.init(penEngine.mContext)
        }
        updateViewport(bufferInfo)
        registerBroadCast()
        curveEngine.onRenderMultiBuffer(bufferInfo)
    }

    private fun registerBroadCast() {
        // Unregistering before registering means repeated double-buffer renders leave at most one
        // registration of the receiver. A failed unregister is only logged.
        try {
            LocalBroadcastManager.getInstance(CreationPageSDK.sApplication)
                .unregisterReceiver(mReFreshBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, e.toString())
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(RECEIVER_ACTION_RENDER)
        LocalBroadcastManager.getInstance(CreationPageSDK.sApplication)
            .registerReceiver(mReFreshBroadcastReceiver, intentFilter)
    }

    fun onDestroy() {
        // Guarding on isInitialized skips destroy for an engine that was never initialized.
        if (curveEngine.isInitialized) {
            curveEngine.destroy()
        }

        try {
            LocalBroadcastManager.getInstance(CreationPageSDK.sApplication)
                .unregisterReceiver(mReFreshBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Error unregistering receiver", e)
        }
    }

    fun clearContentForce() {}

    /**
     * Only the render action triggers the callback; other actions are ignored. If the listener is
     * null, nothing happens.
     */
    private val mReFreshBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == RECEIVER_ACTION_RENDER) {
                Log.d(TAG, "onReceive: onCanvasDataChanged")
                penEngine.mCanvasOperator.mCanvasOperateListener
                    ?.onCanvasDataChanged(null, 11)
            }
        }
    }
}
