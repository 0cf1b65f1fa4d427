// Stand-in for androidx.graphics.opengl.GLRenderer of androidx.graphics:graphics-core, which Maven Central does not serve.
package androidx.graphics.opengl

import android.opengl.EGLContext

/** The GL thread of a front-buffered renderer; this stand-in starts none, so it has no EGL manager. */
class GLRenderer {
    val eglManager: EGLManager? = null

    class EGLManager(val eglContext: EGLContext?)
}
