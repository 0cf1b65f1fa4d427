// Stand-in for androidx.graphics.lowlatency.BufferInfo of androidx.graphics:graphics-core, which Maven Central does not serve.
package androidx.graphics.lowlatency

/** The size of the buffer a layer draws into and the framebuffer bound to it. */
class BufferInfo(val width: Int, val height: Int, val frameBufferId: Int)
