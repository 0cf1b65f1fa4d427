/*
 * Wraps a native EGL sync handle as a data class compared by its handle value.
 */
package androidx.opengl

data class EGLSyncKHR(override val nativeHandle: Long) : EGLHandle
