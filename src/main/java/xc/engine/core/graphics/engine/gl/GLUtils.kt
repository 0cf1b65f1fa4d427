/*
 * Static OpenGL ES helpers for the engine: shader program building, texture and framebuffer
 * creation and deletion, sync and error queries, pixel readback, debug dumps and rotation
 * geometry. Texture creation runs through createGlTexture, which leaves the new texture bound so
 * the caller can upload data into it at once. Every GL call acts on the context current on the
 * calling thread, so these must run on a thread with a current context. The rotation helpers are
 * pure math and need no context.
 */
package xc.engine.core.graphics.engine.gl

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES20.*
import android.opengl.GLES30
import android.os.Environment
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.IntBuffer

import kotlin.math.cos
import kotlin.math.sin

import xc.engine.cbridge.SStore
import xc.engine.core.graphics.opengl.OpenGLShaderUtil
import xc.engine.utils.XLog

class GLUtils {

    companion object{

        private const val TAG = "GLUtils"

        /**
         * Builds a program from vertex and fragment sources fetched from SStore by the given ids,
         * trimmed before compiling.
         */
        fun createShaderProgramFromSStore(vert: Int, frag: Int): Int{
            val vertShader = OpenGLShaderUtil.createShader(GL_VERTEX_SHADER, SStore.s1(vert)?.trim())
            val fragShader = OpenGLShaderUtil.createShader(GL_FRAGMENT_SHADER, SStore.s2(frag)?.trim())
            val glProgram = OpenGLShaderUtil.createProgram(vertShader, fragShader)

            //释放Shader 理由：由于 shader 只是一组GPU指令，链接程序（Link）之后存在于 program中，因此可以提前删除
            glDeleteShader(vertShader)
            glDeleteShader(fragShader)

            return glProgram
        }

        /**
         * Scales the longer side down to maxSize and keeps the aspect ratio; sizes already within
         * the limit pass through unchanged. For example, 10000x5000 gives scale 0.8192 and returns
         * 8192x4096. Square inputs take the height branch and give the same result. Results are
         * truncated by toInt.
         */
        fun getLimitedTextureSize(w: Float, h: Float, maxSize: Float = 8192.0f): Point {
            return if (w > h) {
                if (w > maxSize) {
                    val scale = maxSize / w
                    Point(maxSize.toInt(), (h * scale).toInt())
                } else {
                    Point(w.toInt(), h.toInt())
                }
            } else {
                if (h > maxSize) {
                    val scale = maxSize / h
                    Point((w * scale).toInt(), maxSize.toInt())
                } else {
                    Point(w.toInt(), h.toInt())
                }
            }
        }



        /**
         * Allocates uninitialized RGBA8 storage of w x h; the texture stays bound to GL_TEXTURE_2D
         * afterwards.
         */
        fun createTexture(w: Int, h: Int): Int {
            val textureId = createGlTexture()
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, w, h, 0,
                GL_RGBA, GL_UNSIGNED_BYTE, null)
            return textureId
        }

        /**
         * Uploads the bitmap into a new texture; the texture stays bound afterwards.
         */
        fun createTexture(bitmap: Bitmap): Int {
            val textureId = createGlTexture()
            //绑定图片。
            android.opengl.GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)

            return textureId
        }

        /**
         * Generates one texture id and binds it, so the glTexImage2D calls in the callers target
         * this texture.
         */
        private fun createGlTexture(): Int {
            val textures = IntArray(1)
            glGenTextures(1, textures, 0)

            // 绑定到纹理ID
            glBindTexture(GL_TEXTURE_2D, textures[0])


            // 设置纹理过滤参数
            glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GL_LINEAR)
            // Linear filtering with no mipmaps, so the texture is complete with only level 0
            // filled.
            glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GL_LINEAR)


            // Clamping keeps sampling at the borders from wrapping to the opposite edge.
            glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
            glTexParameteri(GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
            return textures[0]
        }

        /**
         * Builds the mip chain from level 0 and switches minification to trilinear so the new
         * levels are used. Level 0 must already hold data, and the texture is unbound afterwards.
         */
        fun generateMipmap(textureId: Int) {
            if (textureId <= 0) {
                Log.e(TAG, "xl-- generateMipmap error, texture id invalid.")
                return
            }
            // 绑定到纹理ID
            glBindTexture(GL_TEXTURE_2D, textureId)

            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);


            glGenerateMipmap(GL_TEXTURE_2D)
            glBindTexture(GL_TEXTURE_2D, 0)
        }

        /**
         * Creates a framebuffer id with no attachment; bindTextureToFramebuffer attaches one
         * later.
         */
        fun createFramebufferOnly(): Int {
            val frameBuffers = IntArray(1)
            GLES30.glGenFramebuffers(frameBuffers.size, frameBuffers, 0)
            return frameBuffers[0]
        }

        /**
         * Leaves the framebuffer bound, so later draws go into the texture until another
         * framebuffer is bound.
         */
        fun bindTextureToFramebuffer(framebufferId: Int, textureId: Int) {
            // 绑定到FBO
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
            GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                textureId, 0
            )
        }

        /**
         * Returns 0 for a non-positive texture id. An incomplete framebuffer is only logged and
         * its id is still returned. The default framebuffer is rebound before returning.
         */
        fun createFramebufferFromTexture(textureId: Int): Int {
            if (textureId <= 0) {
                Log.e(TAG, "xl-- createFramebufferFromTexture error, texture id invalid.")
                return 0
            }

            // 创建FBO
            val frameBuffers = IntArray(1)
            GLES30.glGenFramebuffers(frameBuffers.size, frameBuffers, 0)

            // 绑定到FBO
            GLES30.glBindFramebuffer(GL_FRAMEBUFFER, frameBuffers[0])
            GLES30.glFramebufferTexture2D(
                GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                textureId, 0
            )
            val status = glCheckFramebufferStatus(GL_FRAMEBUFFER)
            if (GL_FRAMEBUFFER_COMPLETE != status) {
                Log.e(TAG, "xl- createFramebufferFromTexture: failed")
            }
            // The default framebuffer is rebound so later draws do not land in this texture by
            // accident.
            glBindFramebuffer(GL_FRAMEBUFFER, 0)

            return frameBuffers[0]
        }

        fun deleteFramebuffer(framebufferId: Int) {
            if (framebufferId == 0) {
                return
            }
            // Binding 0 first keeps the default framebuffer as the draw target after this one is
            // deleted.
            GLES30.glBindFramebuffer(GL_FRAMEBUFFER, 0)
            GLES30.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)
        }

        fun deleteTexture(textureId: Int) {
            if (textureId <= 0) return
            glDeleteTextures(1, intArrayOf(textureId), 0)
        }

        /**
         * Moves positive ids to the front and passes only their count n, so any trailing slots are
         * skipped. For example, [3, 0, 5] becomes [3, 5, 0] with n = 2. If no id is positive, n is
         * 0.
         */
        fun deleteTextures(textureIds: List<Int>) {
            if (textureIds.isEmpty()) return
            val texturesId = IntArray(textureIds.size)
            var n = 0
            for (i in textureIds.indices) {
                if (textureIds[i] > 0) {
                    texturesId[n++] = textureIds[i]
                }
            }
            glDeleteTextures(n, texturesId, 0)
        }

        fun deleteGLProgram(programId: Int) {
            if (programId <= 0) return
            glDeleteProgram(programId)
        }

        /**
         * Queries the fence status without waiting, so a caller can poll until the GPU has passed
         * the fence.
         */
        fun isGLSyncSignaled(syncHandle: Long): Boolean {
            val access = IntArray(1)
            val result = IntArray(1)
            GLES30.glGetSynciv(syncHandle, GLES30.GL_SYNC_STATUS, 4, access, 0, result, 0)
            return GLES30.GL_SIGNALED == result[0]
        }

        /**
         * Reads bitmapWidth x bitmapHeight pixels from the framebuffer's lower-left corner, one
         * Int per pixel, and leaves that framebuffer bound.
         */
        fun getBitmapFromFramebuffer(framebufferId: Int, bitmapWidth: Int,
                                     bitmapHeight: Int): Bitmap {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
            val intBuffer = IntBuffer.wrap(IntArray(bitmapWidth * bitmapHeight))
            GLES30.glReadPixels(
                0,
                0,
                bitmapWidth,
                bitmapHeight,
                GLES30.GL_RGBA,
                GLES30.GL_UNSIGNED_BYTE,
                intBuffer
            )
            return Bitmap.createBitmap(
                intBuffer.array(),
                bitmapWidth,
                bitmapHeight,
                Bitmap.Config.ARGB_8888
            )
        }

        /**
         * Reads one pending error flag; it returns true and logs the name when there is an error,
         * and false when there is none.
         */
        fun getGLError(msg: String = ""): Boolean {
            val error = glGetError()
            if (error != GL_NO_ERROR) {
                val err = when (error) {
                    GL_INVALID_ENUM -> "GL_INVALID_ENUM"
                    GL_INVALID_VALUE -> "GL_INVALID_VALUE"
                    GL_INVALID_OPERATION -> "GL_INVALID_OPERATION"
                    GL_INVALID_FRAMEBUFFER_OPERATION -> "GL_INVALID_FRAMEBUFFER_OPERATION"
                    GL_OUT_OF_MEMORY -> "GL_OUT_OF_MEMORY"
                    else -> "UNKNOWN_ERROR"
                }

                XLog.e("-", "%s glError:%d (%s)", msg, error, err)
                return true

            }

            return false
        }

        /**
         * Reads from whatever framebuffer is bound at the time of the call.
         */
        fun debugSaveTexture(w: Int, h: Int): Bitmap {
            val b = IntArray(w * h)
            val bb = IntBuffer.wrap(b)
            glReadPixels(0, 0, w, h, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, bb)
            return Bitmap.createBitmap(b, w, h, Bitmap.Config.ARGB_8888)
        }

        /**
         * Writes the bitmap as a PNG named with the current time in milliseconds, so repeated
         * saves do not overwrite each other. Write failures are logged and not rethrown.
         */
        fun debugSaveBitmap(bitmap: Bitmap) {
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

            // 确保目录存在，如果不存在则创建它
            if (!downloadsDir.exists()) {
                if (!downloadsDir.mkdirs()) {
                    Log.e("BitmapSaver", "Download directory doesn't exist and couldn't be created.")
                    return
                }
            }

            // 生成文件名
            val fileName = "rendered_preview_${System.currentTimeMillis()}.png"
            val file = File(downloadsDir, fileName)

            try {
                FileOutputStream(file).use { fos ->
                    // 压缩Bitmap，格式为PNG，质量100（无损）
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    Log.d("BitmapSaver", "xl-- Bitmap saved to ${file.absolutePath}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Log.e("BitmapSaver", "Error saving Bitmap: ${e.message}")
            }
        }

        /**
         * Rotates the rect's center and its two left corners, then reflects them through the
         * rotated center to get the other two corners, and returns the axis-aligned box around all
         * four. For example, rect (0,0,2,2) turned 90 degrees about (0,0) gives corners (0,0),
         * (-2,0), (0,2) and (-2,2), which makes the box (-2,0,0,2).
         */
        fun getRotatedBoundingBox(rectF: RectF, degrees: Float, centerX: Float, centerY: Float): RectF {
            val center = getRotatedPoint(
                PointF(rectF.centerX(), rectF.centerY()), degrees, centerX, centerY
            )

            val top = getRotatedPoint(PointF(rectF.left, rectF.top), degrees, centerX, centerY)
            val bottom = getRotatedPoint(PointF(rectF.left, rectF.bottom), degrees, centerX, centerY)

            // 由于旋转矩形四个顶点是对称分布在中心点两边的。因此这两个
            // 点算出来之后它们对中心点的对称点也能算出来，分别为rb,lt
            val rb = PointF(center.x * 2 - bottom.x, center.y * 2 - bottom.y)
            val lt = PointF(center.x * 2 - top.x, center.y * 2 - top.y)

            // 旋转后的矩形的外接矩形可能是除原矩形外的4个点构成。因此通过这4个点构建外接矩形就
            // 能覆盖掉原四个顶点构成的外接矩形。根据x,y的最大最小值组覆盖矩形即可。
            val res = RectF(top.x, top.y, top.x, top.y)
            res.union(bottom.x, bottom.y)
            res.union(rb.x, rb.y)
            res.union(lt.x, lt.y)
            return res
        }

        /**
         * Rotates the point about (centerX, centerY) by the standard rotation matrix. In y-down
         * screen coordinates, positive degrees turn clockwise: (1,0) about the origin by 90 gives
         * (0,1).
         */
        fun getRotatedPoint(
            point: PointF, degrees: Float,
            centerX: Float, centerY: Float): PointF {
            val px = point.x - centerX
            val py = point.y - centerY
            val radians = Math.toRadians(degrees.toDouble())
            val c = cos(radians).toFloat()
            val s = sin(radians).toFloat()
            return PointF(
                px * c - py * s + centerX,
                px * s + py * c + centerY
            )
        }

    }
}
