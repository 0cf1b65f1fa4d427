/*
 * Wraps a native EGL image handle as a data class, so equal handles give equal objects.
 */
package androidx.opengl

data class EGLImageKHR(override val nativeHandle: Long) : EGLHandle
