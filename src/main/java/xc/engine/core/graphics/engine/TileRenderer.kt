/*
 * Draws textured quads with GLES 3.0 shader programs, either at a given rectangle or across the
 * whole clip space, with an optional vertical flip, a border flag and a rotation angle. A second
 * path clears a framebuffer and draws a texture into it with a third program and its own flip
 * flag. onInit must run with a current GL context before any draw, and onDestroy deletes all three
 * programs. drawRect and drawFullScreen both go through the private draw, which picks a program by
 * angle and passes the quad corners as uniforms.
 */
package xc.engine.core.graphics.engine

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.abs
import xc.engine.core.graphics.engine.core.BaseStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils

class TileRenderer: BaseStruct() {
    private var tileWithFixAngleProgramId = 0
    private var tileWithoutFixAngleProgramId = 0
    private var swapChannelProgramId = 0
    /**
     * Only draw takes this lock; drawRGBAtoBGRA runs without it.
     */
    private val lock: ReentrantLock = ReentrantLock()

    override fun onInit(context: Context) {
        tileWithFixAngleProgramId = GLUtils.createShaderProgramFromSStore(202, 202)
        tileWithoutFixAngleProgramId = GLUtils.createShaderProgramFromSStore(2021, 202)
        swapChannelProgramId = GLUtils.createShaderProgramFromSStore(2100, 322)

    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(tileWithFixAngleProgramId)
        GLES30.glDeleteProgram(tileWithoutFixAngleProgramId)
        GLES30.glDeleteProgram(swapChannelProgramId)
    }

    /**
     * Each edge goes through MiMathUtils.remapRange against the viewport bounds on the same axis:
     * x edges use left and right, y edges use top and bottom. The result then goes to draw.
     */
    fun drawRect(area: RectF, viewportRect: RectF, textureId: Int, flipY: Boolean = false, bShowBorder: Boolean = false, fixAngle: Float = 0f) {
        val nArea = RectF(
            MiMathUtils.remapRange(area.left, viewportRect.left, viewportRect.right),
            MiMathUtils.remapRange(area.top, viewportRect.top, viewportRect.bottom),
            MiMathUtils.remapRange(area.right, viewportRect.left, viewportRect.right),
            MiMathUtils.remapRange(area.bottom, viewportRect.top, viewportRect.bottom)
        )
        draw(nArea, textureId, flipY, bShowBorder, fixAngle)
    }

    fun drawFullScreen(textureId: Int, flipY: Boolean = false, bShowBorder: Boolean = false, fixAngle: Float = 0f) {
        // (-1, -1, 1, 1) spans the whole GL clip space, so the quad covers the entire bound
        // viewport.
        draw(RectF(-1f, -1f, 1f, 1f), textureId, flipY, bShowBorder, fixAngle)
    }

    private fun draw(tileCoordScreen: RectF, textureId: Int, flipY: Boolean = false, bShowBorder: Boolean = false, fixAngle: Float = 0f){
        lock.lock()
        // Swapping the edges flips the quad vertically. For example, top = -1 and bottom = 1
        // become top = 1 and bottom = -1. This changes the passed RectF itself.
        if(flipY) {
            val temp = tileCoordScreen.top
            tileCoordScreen.top = tileCoordScreen.bottom
            tileCoordScreen.bottom = temp
        }

        // Angles with a magnitude of 0.01 or less, such as 0.005, count as zero: they use the
        // program without an angle, and uniform 2 is never set.
        val bChangeAngle = (abs(fixAngle) > 0.01f)
        GLES30.glUseProgram( if(bChangeAngle) tileWithFixAngleProgramId else tileWithoutFixAngleProgramId)
        // Uniforms 0 and 1 hold the x and y values for the four strip vertices in this order:
        // (left, top), (right, top), (left, bottom), (right, bottom). Drawn as a triangle strip,
        // they form two triangles covering the rectangle.
        GLES30.glUniform4f(0, tileCoordScreen.left, tileCoordScreen.right, tileCoordScreen.left, tileCoordScreen.right)
        GLES30.glUniform4f(1, tileCoordScreen.top, tileCoordScreen.top, tileCoordScreen.bottom, tileCoordScreen.bottom )

        if(bChangeAngle) {
            GLES30.glUniform1f(2, fixAngle)
        }
        // The sampler at location 3 reads texture unit 10, which matches the GL_TEXTURE10 unit
        // activated next.
        GLES30.glUniform1i(3, 10);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE10)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
        GLES30.glUniform1i(10, if(bShowBorder) 1 else 0)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)

        lock.unlock()
    }

    /**
     * Leaves fbId bound and the swap program in use after returning, so later draws target that
     * framebuffer until the caller rebinds.
     */
    fun drawRGBAtoBGRA(fbId: Int, textureId: Int, bFlipY: Boolean = false) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbId)
        GLES30.glClearColor(0f,0f,0f,0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        GLES30.glUseProgram(swapChannelProgramId)
        GLES30.glActiveTexture(GLES30.GL_TEXTURE10)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
        // Here the sampler sits at location 0 on unit 10, and location 1 carries the flip flag.
        GLES30.glUniform1i(0, 10)
        GLES30.glUniform1i(1, if(bFlipY) 1 else 0)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    companion object {
        private const val TAG = "TileRenderer"
    }

}
