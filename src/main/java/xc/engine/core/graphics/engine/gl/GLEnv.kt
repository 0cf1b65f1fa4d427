/*
 * Sets up an offscreen OpenGL ES 3 context for a BaseGLThread. setSharedContext may first hand in
 * an EGL14 context whose objects the new one shares. initGLEnv then creates the display, context
 * and pbuffer in that order. makeCurrent binds them on the calling thread, and onDestroy frees
 * them. The shared context is read only when the context is created, so it must be set before
 * initGLEnv. The Khronos overload of setSharedContext has an empty body, so only an EGL14 context
 * is ever shared.
 */
package xc.engine.core.graphics.engine.gl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface

import xc.engine.core.graphics.engine.task.BaseGLThread
import xc.engine.utils.XLog

/**
 * EGL14 environment whose 1x1 pbuffer only gives the context a surface to be made current with;
 * the counterpart of KhronosGLEnv for an android.opengl shared context.
 */
class GLEnv : BaseGLThread.IGLEnv {

    companion object {
        private const val TAG = "GLEnv"
    }

    private var eglDisplay: EGLDisplay = EGL14.EGL_NO_DISPLAY
    private var eglSurface: EGLSurface = EGL14.EGL_NO_SURFACE
    private var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT
    private var sharedEglContext: EGLContext = EGL14.EGL_NO_CONTEXT

    override fun setSharedContext(sharedContext: EGLContext) {
        sharedEglContext = sharedContext
    }

    override fun setSharedContext(sharedContext: javax.microedition.khronos.egl.EGLContext) {
    }

    override fun initGLEnv(): Boolean {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            XLog.e(TAG, "eglGetDisplay error")
            return false
        }
        val version = IntArray(2)
        // eglInitialize writes the major version into version[0] and the minor into version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            XLog.e(TAG, "eglInitialize error")
            return false
        }
        // Asks for 8-bit RGBA channels (32 bits in all), ES 3 rendering and pbuffer surfaces. As
        // EGL requires, the list ends with EGL_NONE.
        val configAttributes = intArrayOf(
            EGL14.EGL_BUFFER_SIZE, 32,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )
        // Only one matching config is wanted, so both arrays hold a single entry and configs[0] is
        // used.
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        if (!EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, configs.size, numConfigs, 0)) {
            XLog.e(TAG, "eglChooseConfig error")
            return false
        }
        // eglChooseConfig can succeed with no matches, which leaves configs[0] null, so the count
        // is checked as well.
        if (numConfigs[0] <= 0) {
            XLog.e(TAG, "No valid EGL configs found")
            return false
        }
        // Client version 3 matches the config's ES 3 bit. sharedEglContext stays EGL_NO_CONTEXT
        // unless it was set, and then the new context is unshared.
        val contextAttributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE)
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], sharedEglContext, contextAttributes, 0)
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            XLog.e(TAG, "eglCreateContext error")
            return false
        }
        val pbufferAttributes = intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE)
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0], pbufferAttributes, 0)
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            XLog.e(TAG, "eglCreatePbufferSurface error")
            return false
        }
        return true
    }

    /**
     * Does nothing until initGLEnv has found a display. A failed bind is only logged and is not
     * reported back to the caller.
     */
    override fun makeCurrent() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY &&
            !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            XLog.e(TAG, "makeCurrent failed")
        }
    }

    /**
     * Unbinds first, because a context that is still current is not freed at once. Each part is
     * freed only if it was created, which also covers an initGLEnv that failed midway. Resetting
     * eglDisplay makes a second call return early.
     */
    override fun onDestroy() {
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            return
        }
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface)
            eglSurface = EGL14.EGL_NO_SURFACE
        }
        if (eglContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            eglContext = EGL14.EGL_NO_CONTEXT
        }
        EGL14.eglTerminate(eglDisplay)
        eglDisplay = EGL14.EGL_NO_DISPLAY
    }
}
