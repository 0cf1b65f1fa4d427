// Stand-in for androidx.opengl.EGLHandle of androidx.graphics:graphics-core, which Maven Central does not serve.
package androidx.opengl

/** An EGL object known by its native handle. */
interface EGLHandle {
    val nativeHandle: Long
}
