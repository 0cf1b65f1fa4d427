/*
 * Draws one debug rectangle or non-rectangular shape for a DebugElement, filled or outlined, in a
 * single four-vertex strip. The element's box, grown by a 4-pixel border, is mapped from the
 * engine's screen area into the -1 to 1 range and passed as the draw area. The element's centre,
 * size, color, outline width, draw type and shape are sent as uniforms at fixed locations.
 * Inactive or invalid elements are skipped, so nothing is drawn for them.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils

class DebugDrawRenderer(engine: MiCurveEngine): BaseEngineStruct(engine) {
    private var shapeProgramId: Int = 0

    override fun onInit(context: Context) {
        shapeProgramId = GLUtils.createShaderProgramFromSStore(
            211, 3070)
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(shapeProgramId)
    }

    /**
     * The border is added on every side, so an element 100 wide gets a half-width of 54, making
     * the drawn area 108 wide. The fill region's size + 8 matches this same 2 × borderWidth
     * growth.
     */
    fun debugDrawRect(element: DebugElement) {
        if (!element.bActive || !element.isValid()) return
        val softContentArea = curveEngine.screenAreaSS
        val shapeArea = RectF(-1f, -1f, 1f, 1f)
        val borderWidth = 4f
        val halfWith = element.getSize().x * 0.5f + borderWidth
        val halfHeight = element.getSize().y * 0.5f + borderWidth
        // The x values are mapped from the screen area's left and right into -1 and 1. The y
        // values use top and bottom in the same way, and shapeArea.top is -1, so the screen's top
        // maps to -1.
        val x1 = MiMathUtils.remapRange(element.getCenter().x - halfWith, softContentArea.left, softContentArea.right, shapeArea.left, shapeArea.right)
        val x2 = MiMathUtils.remapRange(element.getCenter().x + halfWith, softContentArea.left, softContentArea.right, shapeArea.left, shapeArea.right)
        val y1 = MiMathUtils.remapRange(element.getCenter().y - halfHeight, softContentArea.top, softContentArea.bottom, shapeArea.top, shapeArea.bottom)
        val y2 = MiMathUtils.remapRange(element.getCenter().y + halfHeight, softContentArea.top, softContentArea.bottom, shapeArea.top, shapeArea.bottom)
        GLES30.glUseProgram(shapeProgramId)
        // vec4 overlay area
        GLES30.glUniform4f(
            0,
            x1, y1, x2, y2
        )
        // vec4 linear color
        GLES30.glUniform4f(
            1,
            element.getColor().r, element.getColor().g, element.getColor().b, element.getColor().a
        )
        // vec4 fill rgn
        GLES30.glUniform4f(
            2,
            element.getCenter().x,
            element.getCenter().y,
            element.getSize().x + 8f,
            element.getSize().y + 8f
        )
        // vec4 frame rgn
        GLES30.glUniform4f(
            3,
            element.getCenter().x,
            element.getCenter().y,
            element.getSize().x,
            element.getSize().y
        )
        // float frame width
        GLES30.glUniform1f(
            4,
            element.getOutlineWidth()
        )
        // drawtype
        if (element.getDrawType() == EDebugDrawType.Outline) {
            // The uniform at location 5 is 0 for Outline and 1 for any other draw type.
            GLES30.glUniform1i(
                5,
                0
            )
        } else {
            GLES30.glUniform1i(
                5,
                1
            )
        }

        // shape
        if (element.shape == EDebugShape.Rect) {
            // The uniform at location 6 is 0 for Rect and 1 for any other shape.
            GLES30.glUniform1i(
                6,
                0
            )
        } else {
            GLES30.glUniform1i(
                6,
                1
            )
        }

        // No vertex buffer is bound here. The four strip vertices rely on the draw area passed in
        // uniform 0.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }
}
