/*
 * Checks whether scaling a selection by a factor would push any curve past a size bound, and then
 * gives the nearest allowed factor. Curves of type 28 are cast to DataShape and judged by their
 * anchor-point span and pen width against the ShapeType limits. All other curves are judged by pen
 * size times the save ratio against half the drawer's point maximum. isOverLimit stores the scale,
 * the list, scaleLimitMin and limitKind in fields, and getScaleValue reads them back.
 * getScaleValue therefore only makes sense right after an isOverLimit call on the same selection.
 */
package xc.engine.operate.edit.select.limit;

import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.data.shape.ShapeType;

public class DefaultPenSizeLimitInfo implements ILimitInfo {

    private float scale;
    private float scaleLimitMin = ShapeType.getShapeScaleLimitMin(false);
    private List<DataCurve> curveList;
    // 0: 画笔粗细范围, 1: 形状线宽, 2: 形状最大尺寸
    private int limitKind = 0;
    private PenEngine mPenEngine;

    /**
     * Read once in the constructor from the drawer wrapper. The non-shape check compares against
     * half of this value.
     */
    private float pointMaxSize;

    public DefaultPenSizeLimitInfo(PenEngine penEngine) {
        pointMaxSize = penEngine.getDrawerWrapper().getPointMaxSize();
        mPenEngine = penEngine;
    }

    /**
     * Treats the array as two corners (x0, y0, x1, y1). A line or arrow yields its length:
     * (0,0,3,4) gives 5. Other shapes yield the smaller or larger of the absolute width and
     * height: that gives 3 with isMini and 4 without.
     */
    private float getScaleValue(float[] mAnchorPoint4, boolean isLine, boolean isMini) {
        float curScale = 1f;
        if (isLine) {
            curScale = (float) Math.sqrt(Math.pow(mAnchorPoint4[0] - mAnchorPoint4[2],2) + Math.pow(mAnchorPoint4[1] - mAnchorPoint4[3],2));
        } else {
            if (isMini) {
                curScale = Math.min(Math.abs(mAnchorPoint4[0] - mAnchorPoint4[2]), Math.abs(mAnchorPoint4[1] - mAnchorPoint4[3]));
            } else{
                curScale = Math.max(Math.abs(mAnchorPoint4[0] - mAnchorPoint4[2]), Math.abs(mAnchorPoint4[1] - mAnchorPoint4[3]));
            }
        }
        return curScale;
    }

    /**
     * 是不是超过了界限
     */
    @Override
    public boolean isOverLimit(List<DataCurve> dataCurveList, float scale, int editType) {
        // Kept for getScaleValue, which has no parameters of its own.
        this.scale = scale;
        float saveRatio = mPenEngine.mCanvasOperator.getSaveRatio();
        this.curveList = dataCurveList;
        for (DataCurve dataCurve : dataCurveList) {
            if (dataCurve.getType() == 28) {
                DataShape dataShape = (DataShape) dataCurve;
                // When shrinking, a shape is over the limit once its smallest span times the scale
                // reaches the minimum or less. Shapes that pass skip the growth checks below.
                if (this.scale < 1) {
                    scaleLimitMin = ShapeType.getShapeScaleLimitMin(dataShape.isLineOrArrow());
                    float curScale = getScaleValue(dataShape.mAnchorPoint4, dataShape.isLineOrArrow(), true);
                    if (curScale * scale <= scaleLimitMin) {
                        return true;
                    }
                    continue;
                }


                // Under edit bit 8, the shape's pen width times the scale is tested against the
                // non-line minimum. limitKind 1 tells getScaleValue to clamp by pen width.
                if ((editType & 8) == 8) {
                    scaleLimitMin = ShapeType.getShapeScaleLimitMin(false);
                    float curCurveWidth = dataCurve.getCurvePenWidth();
                    if (curCurveWidth * scale >= scaleLimitMin) {
                        limitKind = 1;
                        return true;
                    }

                }

                // The overall size cap is only tested when editType is exactly 132.
                if (editType != 132) {
                    continue;
                }

                scaleLimitMin = ShapeType.getShapeScaleLimitMin(dataShape.isLineOrArrow());
                float curScale = getScaleValue(dataShape.mAnchorPoint4, dataShape.isLineOrArrow(), false);

                // The largest span is used here, so the biggest side of the shape decides.
                // limitKind 2 selects the matching clamp in getScaleValue.
                if (curScale * scale >= ShapeType.getShapeScaleLimitMax()) {
                    limitKind = 2;
                    return true;
                }
            } else {
                // Non-shape curves are tested on the stored pen size in drawer units, that is, pen
                // size times scale times saveRatio. A match at exactly half of pointMaxSize
                // already counts as over.
                if (dataCurve.getCurveProp().getPenSize() * scale * saveRatio >= pointMaxSize / 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public float getScaleValue() {
        // A scale of exactly 1 takes the shrink branch.
        if (this.scale <= 1) {
            float minScaleValue = Float.MAX_VALUE;
            for (DataCurve dataCurve : curveList) {
                if (dataCurve.getType() != 28) {
                    continue;
                }
                DataShape dataShape = (DataShape) dataCurve;
                float limitMinTemp = getScaleValue(dataShape.mAnchorPoint4, dataShape.isLineOrArrow(), true);
                minScaleValue = Math.min(minScaleValue, limitMinTemp);
            }

            if (minScaleValue == Float.MAX_VALUE) {
                return 1;
            }

            // Only shapes are considered, and the smallest span governs. With scaleLimitMin 10 and
            // a smallest span of 40, the result is 0.25. It returns 1 when the selection holds no
            // shape.
            return scaleLimitMin /  minScaleValue;
        } else {
            if (limitKind == 0) {
                // Largest pen size among the selected curves.
                float curMaxPenSize = 0;
                for (int index = 0; index < curveList.size(); index++) {
                    DataCurve dataCurve = curveList.get(index);
                    curMaxPenSize = Math.max(curMaxPenSize, dataCurve.getCurveProp().getPenSize());
                }

                // This branch takes every curve, shapes included, and caps the scale so that the
                // largest pen reaches half of pointMaxSize. With pointMaxSize 100, saveRatio 2 and
                // largest pen 5, the cap is 50 / 2 / 5 = 5. A requested scale of 8 becomes 5.
                return Math.min(scale, (pointMaxSize / 2) / mPenEngine.mCanvasOperator.getSaveRatio() / curMaxPenSize);
            } else if (limitKind == 1) {
                float curScale = 0;
                for (DataCurve dataCurve : curveList) {
                    if (dataCurve.getType() != 28) {
                        continue;
                    }
                    curScale = Math.max(curScale, dataCurve.getCurvePenWidth());
                }

                if (curScale <= 0) {
                    return 1;
                }

                // Divides the minimum by the widest shape pen. It returns 1 when no shape has a
                // positive width.
                return scaleLimitMin /  curScale;
            } else {
                float curScale = 0;
                for (DataCurve dataCurve : curveList) {
                    if (dataCurve.getType() != 28) {
                        continue;
                    }

                    DataShape dataShape = (DataShape) dataCurve;
                    curScale = Math.max(curScale, getScaleValue(dataShape.mAnchorPoint4, dataShape.isLineOrArrow(), false));
                }

                if (curScale <= 0) {
                    return 1;
                }

                // Scale that brings the largest shape span up to the ShapeType maximum. With a
                // maximum of 500 and a span of 250, the result is 2.
                return ShapeType.getShapeScaleLimitMax() /  curScale;
            }
        }
    }

    @Override
    public int getLimitType() {
        return SelectLimit.LIMIT_MODE_DEFAULT_PEN_SIZE;
    }
}
