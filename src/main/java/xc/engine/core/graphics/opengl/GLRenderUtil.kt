package xc.engine.core.graphics.opengl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

object GLRenderUtil {

    /** A direct buffer in native order for count floats. */
    @JvmStatic
    fun createFloatBuffer(count: Int): FloatBuffer =
        ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

    /** A direct buffer in native order for count shorts. */
    @JvmStatic
    fun createShortBuffer(count: Int): ShortBuffer =
        ByteBuffer.allocateDirect(count * 2).order(ByteOrder.nativeOrder()).asShortBuffer()

    /** Uploads the bitmap as a repeating texture; 0 when there is no bitmap. */
    @JvmStatic
    fun createTexture(bitmap: Bitmap?): Int = upload(bitmap, GLES20.GL_REPEAT)

    /** Uploads the bitmap as a texture clamped at its edges; 0 when there is no bitmap. */
    @JvmStatic
    fun createTexture2(bitmap: Bitmap?): Int = upload(bitmap, GLES20.GL_CLAMP_TO_EDGE)

    private fun upload(bitmap: Bitmap?, wrap: Int): Int {
        if (bitmap == null || bitmap.isRecycled) {
            return 0
        }
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return ids[0]
    }

    /** An ARGB int as red, green, blue and alpha in 0..1. */
    @JvmStatic
    fun toRGBA(argb: Int): FloatArray = floatArrayOf(
        ((argb shr 16) and 0xff) / 255f,
        ((argb shr 8) and 0xff) / 255f,
        (argb and 0xff) / 255f,
        ((argb ushr 24) and 0xff) / 255f
    )
}
