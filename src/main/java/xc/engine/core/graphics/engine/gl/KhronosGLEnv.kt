/*
 * Sets up an offscreen OpenGL ES 3 context through the EGL10 API for a BaseGLThread. The context
 * can share objects with a context passed in earlier, and it gets a 1x1 pbuffer surface. The order
 * is setSharedContext, then initGLEnv, then makeCurrent on the thread that will draw, and
 * onDestroy at the end. The EGL handles are kept in fields so that makeCurrent and onDestroy can
 * act on what initGLEnv created.
 */
package xc.engine.core.graphics.engine.gl

import android.opengl.EGL14
import android.opengl.EGLExt

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

import xc.engine.core.graphics.engine.task.BaseGLThread
import xc.engine.utils.XLog

class KhronosGLEnv : BaseGLThread.IGLEnv {

    companion object {
        private const val TAG = "KhronosGLEnv"

    }

    private var egl: EGL10? = null
    private var eglDisplay: EGLDisplay = EGL10.EGL_NO_DISPLAY
    private var eglSurface: EGLSurface = EGL10.EGL_NO_SURFACE
    private var eglContext: EGLContext = EGL10.EGL_NO_CONTEXT
    private var eglConfig: EGLConfig? = null
    /**
     * Stays EGL_NO_CONTEXT unless the EGL10 overload of setSharedContext is called, and then the
     * new context shares nothing.
     */
    private var sharedEglContext: EGLContext = EGL10.EGL_NO_CONTEXT

    override fun setSharedContext(sharedContext: android.opengl.EGLContext) {

    }

    /**
     * Must be called before initGLEnv, because the shared context is only read when the context is
     * created.
     */
    override fun setSharedContext(sharedContext: EGLContext) {
        sharedEglContext = sharedContext
    }

    /**
     * Each step returns false on its first failure and keeps whatever was already created in the
     * fields, so onDestroy can still release it.
     */
    override fun initGLEnv(): Boolean {
        egl = EGLContext.getEGL() as EGL10

        if (egl == null) {
            XLog.e(TAG, "Failed to get EGL instance")
            return false
        }

        eglDisplay = egl!!.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            XLog.e(TAG, "eglGetDisplay error")
            return false
        }

        val version = IntArray(2)
        if (!egl!!.eglInitialize(eglDisplay, version)) {
            XLog.e(TAG, "eglInitialize error")
            return false
        }

        // Asks for 8-bit RGBA, ES3 rendering and pbuffer support, matching the context and surface
        // created below.
        val configAttributes = intArrayOf(
            EGL10.EGL_BUFFER_SIZE, 32,
            EGL10.EGL_ALPHA_SIZE, 8,
            EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_GREEN_SIZE, 8,
            EGL10.EGL_RED_SIZE, 8,
            EGL10.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
            EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
            EGL10.EGL_NONE
        )

        // Only one config is requested, and the first match is used.
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        if (!egl!!.eglChooseConfig(eglDisplay, configAttributes, configs, configs.size, numConfigs)) {
            XLog.e(TAG, "eglChooseConfig error")
            return false
        }

        if (numConfigs[0] <= 0) {
            XLog.e(TAG, "No valid EGL configs found")
            return false
        }
        eglConfig = configs[0]

        val contextAttributes = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
            EGL14.EGL_NONE
        )
        // The context shares textures and other objects with sharedEglContext when one was set.
        eglContext = egl!!.eglCreateContext(eglDisplay, eglConfig, sharedEglContext, contextAttributes)
        if (eglContext == EGL10.EGL_NO_CONTEXT) {
            XLog.e(TAG, "eglCreateContext error")
            return false
        }

        // The 1x1 pbuffer exists only so the context has a surface to be made current with.
        val pbufferAttributes = intArrayOf(
            EGL14.EGL_WIDTH, 1,
            EGL14.EGL_HEIGHT, 1,
            EGL14.EGL_NONE
        )
        eglSurface = egl!!.eglCreatePbufferSurface(eglDisplay, eglConfig, pbufferAttributes)
        if (eglSurface == EGL10.EGL_NO_SURFACE) {
            XLog.e(TAG, "eglCreatePbufferSurface error")
            return false
        }

        return true
    }

    override fun onDestroy() {
        if (egl != null) {
            // Unbinding first means the surface and context are actually freed, not only marked
            // for deletion while still current.
            egl?.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
            if (eglSurface != EGL10.EGL_NO_SURFACE) {
                egl?.eglDestroySurface(eglDisplay, eglSurface)
                // Each handle is reset after release, so a second onDestroy skips what is already
                // gone.
                eglSurface = EGL10.EGL_NO_SURFACE
            }
            if (eglContext != EGL10.EGL_NO_CONTEXT) {
                egl?.eglDestroyContext(eglDisplay, eglContext)
                eglContext = EGL10.EGL_NO_CONTEXT
            }
            if (eglDisplay != EGL10.EGL_NO_DISPLAY) {
                egl?.eglTerminate(eglDisplay)
                eglDisplay = EGL10.EGL_NO_DISPLAY
            }
        }
    }

    /**
     * Binds the context and pbuffer to the calling thread; a failure is only logged, and later GL
     * calls then go to whatever is current.
     */
    override fun makeCurrent() {
        if (egl != null) {
            if (!egl!!.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                XLog.e(TAG, "makeCurrent failed")
            }
        }
    }
}
