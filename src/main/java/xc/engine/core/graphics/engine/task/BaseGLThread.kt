/*
 * Runs a GL worker thread: run sets up a GL env that shares the context given to setSharedContext
 * and makes it current. It then calls onInit, repeats tick until terminate, and ends with
 * onDestroy. Subclasses put their blocking wait and their work in tick.
 */
package xc.engine.core.graphics.engine.task

import android.opengl.EGLContext
import android.util.Log

import java.lang.ref.WeakReference

import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.gl.GLEnv
import xc.engine.core.graphics.engine.gl.KhronosGLEnv

open class BaseGLThread(engine: MiCurveEngine) : Thread() {
    fun terminate() {
        this.bTerminated = true
        this.bRunning = false
    }

    override fun run() {
        // On failure the GL env is released and the thread exits without calling onInit or
        // onDestroy.
        if (!this.obtainGLEnv().initGLEnv()) {
            Log.e(TAG, "xl- BaseGLThread gl env init failed!")
            this.obtainGLEnv().onDestroy()
            return
        }

        this.obtainGLEnv().makeCurrent()

        this.onInit()

        // Set only after setup, so a terminate call made before this point is overwritten here;
        // checking bTerminated in the loop still stops the thread.
        this.bRunning = true
        while (this.bRunning && !this.bTerminated) {
            this.tick()
        }

        this.onDestroy()
    }

    /**
     * Returns the env that matches the last setSharedContext overload called, so setSharedContext
     * must be called before start.
     */
    fun obtainGLEnv(): IGLEnv {
        if (isKhronosGL) {
            return this.glEnv
        } else {
            return this.androidGlEnv
        }
    }

    open fun onInit() {
    }

    open fun tick() {
    }

    open fun onDestroy() {
        this.obtainGLEnv().onDestroy()
    }

    /**
     * Volatile so a terminate from another thread is seen by run and by the subclasses' wait
     * loops.
     */
    @Volatile
    protected var bRunning: Boolean = false

    @Volatile
    private var bTerminated: Boolean = false
    var curveEngineRef: WeakReference<MiCurveEngine> = WeakReference(engine)

    private var isKhronosGL: Boolean = false

    private val glEnv = KhronosGLEnv()
    private val androidGlEnv = GLEnv()

    interface IGLEnv {
        fun initGLEnv(): Boolean

        fun makeCurrent()

        fun onDestroy()

        fun setSharedContext(sharedContext: EGLContext)

        fun setSharedContext(sharedContext: javax.microedition.khronos.egl.EGLContext)
    }

    fun setSharedContext(sharedContext: EGLContext) {
        this.isKhronosGL = false
        this.androidGlEnv.setSharedContext(sharedContext)
    }

    fun setSharedContext(sharedContext: javax.microedition.khronos.egl.EGLContext) {
        this.isKhronosGL = true
        this.glEnv.setSharedContext(sharedContext)
    }

    companion object {
        private const val TAG = "BaseGLThread"
    }
}
