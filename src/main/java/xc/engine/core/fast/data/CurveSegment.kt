/*
 * Holds one immutable input event for a curve: its scenario plus the hover point, posture angle
 * and curve numbers that the scenario uses. Both constructors are private, so instances come only
 * from the companion factories, each of which fixes the scenario and leaves the fields it does not
 * use at their defaults.
 */
package xc.engine.core.fast.data

import xc.engine.data.CsPoint

/*
 * @property scenario: enum type of [EScenario]
 *
 * When [scenario] is [EScenario.ExitHover]
 * @property hoverPoint: null
 *
 * @property postureDegree: 0
 * */

class CurveSegment {
    enum class EScenario {
        PenDrawing,
        PenHover,
        EraserHover,
        EraserTouch,
        ExitHover,
    }

    val scenario: EScenario
    val hoverPoint: CsPoint?
    val postureDegree: Int

    /**
     * Only pen drawing sets the curve fields; other scenarios keep 0 for the three Long values and
     * -1 for offset and count.
     */
    val drawingCurve: Long
    val drawingOffset: Int
    val drawingCount: Int
    val estimatedCurve: Long
    val shapeCurve: Long


    /**
     * Every field has a default, so each factory names only what its scenario needs.
     */
    private constructor(
        scenario: EScenario = EScenario.PenDrawing,
        hoverPoint: CsPoint? = null,
        postureDegree: Int = 0,
        drawingCurve: Long = 0L,
        drawingOffset: Int = -1,
        drawingCount: Int = -1,
        estimatedCurve: Long = 0L,
        shapeCurve: Long = 0L
    ) {
        this.scenario = scenario
        this.hoverPoint = hoverPoint
        this.postureDegree = postureDegree
        this.drawingCurve = drawingCurve
        this.drawingOffset = drawingOffset
        this.drawingCount = drawingCount
        this.estimatedCurve = estimatedCurve
        this.shapeCurve = shapeCurve
    }

    /**
     * Fixes the scenario to PenDrawing with no hover point; the factory's named arguments offset
     * and count match only this constructor, so it is the one chosen.
     */
    private constructor(
        drawingCurveId: Long,
        offset: Int,
        count: Int,
        estimatedCurveId: Long,
        shapeCurveId: Long
    ) : this(
        EScenario.PenDrawing,
        drawingCurve = drawingCurveId,
        hoverPoint = null,
        postureDegree = 0,
        drawingOffset = offset,
        drawingCount = count,
        estimatedCurve = estimatedCurveId,
        shapeCurve = shapeCurveId
    )


    companion object {
        fun constructForPenDrawing(
            drawingCurveId: Long,
            offset: Int,
            count: Int,
            estimatedCurveId: Long,
            shapeCurveId: Long
        ) = CurveSegment(
            drawingCurveId = drawingCurveId,
            offset = offset,
            count = count,
            estimatedCurveId = estimatedCurveId,
            shapeCurveId = shapeCurveId
        )

        fun constructForPenHover(point: CsPoint, angle: Int): CurveSegment {
            return CurveSegment(
                scenario = EScenario.PenHover,
                hoverPoint = point,
                postureDegree = angle,
            )
        }

        // Eraser hover and eraser touch differ only in scenario; both store the point with angle
        // 0.
        fun constructForEraserHover(point: CsPoint): CurveSegment {
            return CurveSegment(
                scenario = EScenario.EraserHover,
                hoverPoint = point,
                postureDegree = 0
            )
        }

        fun constructForEraserTouch(point: CsPoint): CurveSegment {
            return CurveSegment(
                scenario = EScenario.EraserTouch,
                hoverPoint = point,
                postureDegree = 0,
            )
        }

        fun constructForExit(): CurveSegment {
            return CurveSegment(
                scenario = EScenario.ExitHover,
            )
        }
    }

}
