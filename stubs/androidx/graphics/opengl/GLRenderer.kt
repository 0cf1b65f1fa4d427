// Stand-in for androidx.graphics.opengl.GLRenderer of androidx.graphics:graphics-core, which Maven Central does not serve.
package androidx.graphics.opengl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext

/** The GL thread of a front-buffered renderer; this stand-in starts none, but holds the EGL context it would draw with. */
class GLRenderer {
    val eglManager: EGLManager? by lazy { EGLManager(createContext()) }

    class EGLManager(val eglContext: EGLContext?)

    private fun createContext(): EGLContext? {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return null
        }
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        val attributes = intArrayOf(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE)
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return null
        }
        val context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE), 0)
        return if (context == EGL14.EGL_NO_CONTEXT) null else context
    }
}
