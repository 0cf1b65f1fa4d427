/*
 * Draws a DataShape with one Paint that every call reuses. A null canvas or shape draws nothing.
 * The fill pass runs only when the fill alpha is above zero. The outline pass always follows. The
 * path and the stroke scale come from CurveInfo, so both follow enableScale.
 */
package xc.engine.core.graphics.curve.info;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataShape;

/**
 * 图形绘制：先按填充色填充，再按笔的颜色、粗细描边
 */
public class ShapeDrawInfo extends CurveInfo {
    private final PenEngine mPenEngine;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeDrawInfo(PenEngine penEngine) {
        mPenEngine = penEngine;
    }

    public void drawShape(Canvas canvas, DataShape dataShape) {
        if (canvas == null || dataShape == null) {
            return;
        }
        Path path = getShapePath(dataShape);
        if (dataShape.getFillAlpha() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(dataShape.getFillColor());
            mPaint.setAlpha(dataShape.getFillAlpha());
            canvas.drawPath(path, mPaint);
        }
        // setColor also sets the paint's alpha from the colour, so setAlpha must come after it.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(dataShape.getCurveColor());
        mPaint.setAlpha(dataShape.getAlpha());
        // Example: pen width 4, draw ratio 2 and scale rate 1.5 give a stroke of 12 pixels.
        mPaint.setStrokeWidth(dataShape.getCurvePenWidth() * getDrawRatio(mPenEngine.getCanvasOperator()));
        canvas.drawPath(path, mPaint);
    }
}
