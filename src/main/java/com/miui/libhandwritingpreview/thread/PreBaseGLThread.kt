/*
 * Runs a dedicated thread that owns an off-screen GL environment. run() initializes and binds it,
 * calls onInit once, calls tick repeatedly until terminate() clears the flags, and then calls
 * onDestroy, which releases the environment. Subclasses supply the three hooks. setSharedContext
 * only has an effect if it is called before the thread starts, because initGLEnv reads the shared
 * context inside run().
 */
package com.miui.libhandwritingpreview.thread

import android.util.Log

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.manager.PreAsyncGLTaskManager

import java.lang.ref.WeakReference

import javax.microedition.khronos.egl.EGLContext

import xc.engine.core.graphics.engine.core.TexturePool

open class PreBaseGLThread(engine: PreMiCurveEngine) : Thread() {
    /**
     * Both references are weak, so this thread does not keep the engine's task manager or texture
     * pool alive; either can return null once they are collected.
     */
    val taskManagerRef: WeakReference<PreAsyncGLTaskManager> = WeakReference<PreAsyncGLTaskManager>(engine.taskManager)
    val texturePoolRef: WeakReference<TexturePool> = WeakReference<TexturePool>(engine.texturePool)
    private var glEnv: PreKhronosGLEnv = PreKhronosGLEnv()

    @Volatile
    protected var bRunning: Boolean = false

    @Volatile
    private var bTerminated: Boolean = false

    override fun run() {
        // If initialization fails, whatever was created is released and onInit, tick and the
        // subclass onDestroy are all skipped.
        if (!obtainGLEnv().initGLEnv()) {
            Log.e(TAG, "xl- BaseGLThread gl env init failed!")
            obtainGLEnv().onDestroy()
            return
        }

        obtainGLEnv().makeCurrent()
        onInit()
        bRunning = true
        // Both flags are volatile, so a terminate() call from another thread is seen here; the
        // loop stops after the current tick returns.
        while (bRunning && !bTerminated) {
            tick()
        }
        onDestroy()
    }

    open fun tick() {}

    open fun onInit() {}

    open fun onDestroy() {
        obtainGLEnv().onDestroy()
    }

    fun terminate() {
        bTerminated = true
        bRunning = false
    }

    fun obtainGLEnv(): IGLEnv {
        return glEnv
    }

    fun setSharedContext(sharedContext: EGLContext) {
        glEnv.setSharedContext(sharedContext)
    }

    interface IGLEnv {
        fun initGLEnv(): Boolean

        fun setSharedContext(sharedContext: EGLContext)

        fun makeCurrent()

        fun onDestroy()
    }

    companion object {
        private const val TAG = "PreBaseGLThread"
    }
}
