/*
 * Renders a single curve offscreen and copies the result into a caller's bitmap.
 * drawBrushPreviewImage queues an AsyncBrushPreviewTask on the engine's task manager and blocks on
 * a latch until the task finishes. Each task first checks that it is the newest request. It then
 * allocates textures and framebuffers sized to the bitmap if needed, draws the curve and reads the
 * pixels back. The two textures and two framebuffers persist between calls and are reused while
 * the bitmap size stays the same.
 */
package xc.engine.core.graphics.engine.systems

import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES30
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.data.pagedata.DataCurve
import java.nio.IntBuffer
import java.time.Instant
import java.util.concurrent.CountDownLatch

class PreviewSystem(
    engine: MiCurveEngine
) : BaseEngineStruct(engine) {

    companion object {
        private const val TAG = "PreviewSystem"
    }

    //PreviewTexture Id
    private var previewTextureId = 0
    private var previewTextureTmpId = 0
    private var previewFramebufferId = 0
    private var previewFrameBufferTmpId = 0

    private var previewWidth = 0
    private var previewHeight = 0

    /**
     * Creation time of the newest task; any task created earlier skips rendering.
     */
    private var lastRequestTime = Instant.now().toEpochMilli()

    override fun onDestroy() {
        GLUtils.deleteTexture(previewTextureId)
        GLUtils.deleteTexture(previewTextureTmpId)
    }

    /**
     * Returns only after the task has counted the latch down, whether it rendered or skipped.
     */
    fun drawBrushPreviewImage(
        dataCurve : DataCurve,
        bitmap : Bitmap
    ) {
        val countDownLatch = CountDownLatch(1)
        val task = AsyncBrushPreviewTask(this, dataCurve, bitmap, countDownLatch)
        lastRequestTime = task.createTimeInMilli
        val taskManager = curveEngine.taskManager
        taskManager.enqueueTask(task)
        countDownLatch.await()
    }

    class AsyncBrushPreviewTask(
        inPreviewSystem: PreviewSystem,
        inDataCurve: DataCurve,
        inBitmap: Bitmap,
        latch: CountDownLatch
    ) : BaseAsyncGLTask() {

        private val previewSystem = inPreviewSystem
        private val curveRenderer = inPreviewSystem.curveEngine.curveRenderer
        private val curve = inDataCurve
        private val bitmap = inBitmap
        private val renderLatch = latch

        override fun execute(res: TileRenderResource): Boolean {
            //判断请求时间戳，最近的有效
            if (createTimeInMilli < previewSystem.lastRequestTime) {
                curve.releasePointList()
                renderLatch.countDown()
                return false
            }

            //分辨率不一致，则重创建
            if (bitmap.width != previewSystem.previewWidth || bitmap.height != previewSystem.previewHeight) {
                previewSystem.previewWidth = bitmap.width
                previewSystem.previewHeight = bitmap.height

                GLUtils.deleteTexture(previewSystem.previewTextureId)
                GLUtils.deleteTexture(previewSystem.previewTextureTmpId)
                previewSystem.previewTextureId =
                    GLUtils.createTexture(previewSystem.previewWidth, previewSystem.previewHeight)
                previewSystem.previewTextureTmpId =
                    GLUtils.createTexture(previewSystem.previewWidth, previewSystem.previewHeight)
                if (previewSystem.previewFramebufferId <= 0) {
                    previewSystem.previewFramebufferId =
                        GLUtils.createFramebufferFromTexture(previewSystem.previewTextureId)
                    previewSystem.previewFrameBufferTmpId =
                        GLUtils.createFramebufferFromTexture(previewSystem.previewTextureTmpId)
                } else {
                    GLUtils.bindTextureToFramebuffer(
                        previewSystem.previewFramebufferId,
                        previewSystem.previewTextureId
                    )
                    GLUtils.bindTextureToFramebuffer(
                        previewSystem.previewFrameBufferTmpId,
                        previewSystem.previewTextureTmpId
                    )
                }
            }

            // 1.绑定帧缓冲
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, previewSystem.previewFramebufferId)

            // 2.执行渲染
            //设置清空屏幕用的颜色
            GLES30.glClearColor(0f, 0f, 0f, 0f)
            //清除颜色缓冲
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

            GLES30.glViewport(0,0,previewSystem.previewWidth,previewSystem.previewHeight)

            val area = RectF(0f,0f, bitmap.width.toFloat(), bitmap.height.toFloat())

            //绘制曲线
            curveRenderer.nativeRenderSingleCurve(
                curve,
                area,
                previewSystem.previewFramebufferId,
                previewSystem.previewFrameBufferTmpId,
                previewSystem.previewTextureTmpId
            )

            // 3.拷贝像素回 bitmap
            val intBuffer : IntBuffer = IntBuffer.wrap(IntArray(bitmap.width * bitmap.height))
            // The buffer holds one Int per pixel, which matches a bitmap with four bytes per
            // pixel; pixels are read from whatever framebuffer is bound after the native render.
            GLES30.glReadPixels(
                0, 0, bitmap.width, bitmap.height,
                GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE,
                intBuffer
            )
            bitmap.copyPixelsFromBuffer(intBuffer)

            // Point data is released on both exits, after rendering here or when the task is
            // skipped as stale.
            curve.releasePointList()
            renderLatch.countDown()
            return false
        }
    }

}
