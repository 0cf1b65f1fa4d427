/*
 * Sets up and tears down a headless EGL environment for OpenGL ES 3. initGLEnv takes the default
 * display, picks an RGBA8888 config that supports ES3 and pbuffers, and creates a context that
 * shares with any context set earlier through setSharedContext. It also creates a 1x1 pbuffer
 * surface. makeCurrent binds these objects to the calling thread. onDestroy unbinds them and
 * releases the surface, the context and the display in that order, resetting each field so a
 * repeat call skips the destroy steps.
 */
package com.miui.libhandwritingpreview.thread

import android.opengl.EGL14
import android.opengl.EGLExt

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

import xc.engine.utils.XLog

class PreKhronosGLEnv : PreBaseGLThread.IGLEnv {
    private var egl: EGL10? = null
    private var eglConfig: EGLConfig? = null
    /**
     * Stays EGL_NO_CONTEXT unless setSharedContext runs before initGLEnv, in which case the new
     * context is created without sharing.
     */
    private var sharedEglContext: EGLContext = EGL10.EGL_NO_CONTEXT
    private var eglContext: EGLContext = EGL10.EGL_NO_CONTEXT
    private var eglDisplay: EGLDisplay = EGL10.EGL_NO_DISPLAY
    private var eglSurface: EGLSurface = EGL10.EGL_NO_SURFACE

    override fun initGLEnv(): Boolean {
        egl = EGLContext.getEGL() as EGL10
        if (egl == null) {
            XLog.e(PreKhronosGLEnv.TAG, "Failed to get EGL instance")
            return false
        }

        // 获取 EGL Display
        eglDisplay = egl!!.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            XLog.e(PreKhronosGLEnv.TAG, "eglGetDisplay error")
            return false
        }

        // 初始化 EGL
        val version = IntArray(2)
        if (!egl!!.eglInitialize(eglDisplay, version)) {
            XLog.e(PreKhronosGLEnv.TAG, "eglInitialize error")
            return false
        }


        // 配置 EGL
        val configAttr = intArrayOf(
            EGL10.EGL_BUFFER_SIZE, 32,
            EGL10.EGL_ALPHA_SIZE, 8,
            EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_GREEN_SIZE, 8,
            EGL10.EGL_RED_SIZE, 8,
            EGL10.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
            EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
            EGL10.EGL_NONE
        )

        // Only one config is requested, and EGL writes its best match first; numConfig reports how
        // many configs were actually written.
        val configs: Array<EGLConfig?> = kotlin.arrayOfNulls<EGLConfig>(1)
        val numConfig = IntArray(1)
        if (!egl!!.eglChooseConfig(eglDisplay, configAttr, configs, 1, numConfig)) {
            XLog.e(PreKhronosGLEnv.TAG, "eglChooseConfig error")
            return false
        }
        // eglChooseConfig can return true and still find no match, so the count is checked on its
        // own.
        if (numConfig[0] <= 0) {
            XLog.e(PreKhronosGLEnv.TAG, "No valid EGL configs found")
            return false
        }
        eglConfig = configs[0]

        // 创建 EGL 上下文
        val contextAttr = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, // OpenGL ES 3.x
            EGL14.EGL_NONE
        )


        // When a shared context is set, objects such as textures created in either context are
        // visible to both. The client version 3 here matches the ES3 renderable bit that the
        // config asked for.
        eglContext = egl!!.eglCreateContext(eglDisplay, eglConfig, sharedEglContext, contextAttr)
        if (eglContext == EGL10.EGL_NO_CONTEXT) {
            XLog.e(PreKhronosGLEnv.TAG, "eglCreateContext error")
            return false
        }

        // 创建屏幕外表面
        val surfaceAttr = intArrayOf(
            EGL14.EGL_WIDTH, 1,
            EGL14.EGL_HEIGHT, 1,
            EGL14.EGL_NONE
        )
        // A 1x1 pbuffer gives the context a surface to be current on without a window, because
        // makeCurrent here always passes this surface.
        eglSurface = egl!!.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttr)
        if (eglSurface == EGL10.EGL_NO_SURFACE) {
            XLog.e(PreKhronosGLEnv.TAG, "eglCreatePbufferSurface error")
            return false
        }

        return true
    }

    override fun onDestroy() {
        if (null != egl) {
            // Unbinds first, because EGL defers deleting a surface or context while it is still
            // current.
            egl!!.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
            if (eglSurface != EGL10.EGL_NO_SURFACE) {
                egl!!.eglDestroySurface(eglDisplay, eglSurface)
                eglSurface = EGL10.EGL_NO_SURFACE
            }
            if (eglContext != EGL10.EGL_NO_CONTEXT) {
                egl!!.eglDestroyContext(eglDisplay, eglContext)
                eglContext = EGL10.EGL_NO_CONTEXT
            }
            if (eglDisplay != EGL10.EGL_NO_DISPLAY) {
                egl!!.eglTerminate(eglDisplay)
                eglDisplay = EGL10.EGL_NO_DISPLAY
            }
        }
    }

    override fun makeCurrent() {
        if (null != egl) {
            // A failure is only logged, so the caller goes on without a current context.
            if (!egl!!.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                XLog.e(PreKhronosGLEnv.TAG, "makeCurrent failed")
            }
        }
    }

    /**
     * Only stored; it is used the next time initGLEnv creates a context.
     */
    override fun setSharedContext(sharedContext: EGLContext) {
        sharedEglContext = sharedContext
    }

    companion object {
        private const val TAG = "PreKhronosGLEnv"
    }
}
