/*
 * Base of every recognized shape. parseShape turns the recognizer's JSON reply into the matching
 * subclass, which parses the comma-separated numbers into its own fields and later rebuilds the
 * shape as an android Path. The line, circle, curve, heart and cloud subclasses apply the matrix
 * set through setMatrix as their last transform, so callers can move or scale a result without
 * parsing it again. The curve type is recorded only after a successful parse.
 */
package xc.engine.core.algorithm.recognize.data;

import android.graphics.Matrix;
import android.graphics.Path;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import xc.engine.core.algorithm.TouchPoint;
import xc.engine.core.algorithm.bean.SBean;
import xc.engine.core.algorithm.recognize.CurveType;

/**
 * 图形数据结果
 */
public abstract class RecognizeData {

    // 算法位置调整矩阵
    private Matrix matrix = new Matrix();
    /**
     * Stays CURVE_TYPE_UNKNOWN (0) unless the parse in parseShape succeeds. The line subclass
     * reads it to decide which arrows to draw.
     */
    private short curveType = 0;
    /**
     * Null until setPoints is called.
     */
    private ArrayList<TouchPoint> touchPoints;

    /**
     * Returns null for malformed JSON, an empty result string, shape 0, or a shape code that has
     * no subclass. For example, shape 23 (0x17) with result "100,200,40,20,30" yields a circle
     * centred at (100,200).
     */
    public static RecognizeData parseShape(String result) {
        SBean sBean = null;
        try {
            Gson gson = new Gson();
            sBean = gson.fromJson(result, SBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (sBean != null) {
            String sResult = sBean.getResult();
            if (TextUtils.isEmpty(sResult)) {
                return null;
            }
            String[] array = sResult.split(",");
            int shape = sBean.getShape();
            if (shape == CurveType.CURVE_TYPE_UNKNOWN){
                return null;
            }
            RecognizeData recognizeData = null;
            try {
                switch (shape) {
                    case CurveType.CURVE_TYPE_CURVE:
                        recognizeData = new RecognizeCurveData();
                        break;
                    case CurveType.CURVE_TYPE_LINE:
                    case CurveType.CURVE_TYPE_LINE_END_ARROW:
                    case CurveType.CURVE_TYPE_LINE_START_ARROW:
                    case CurveType.CURVE_TYPE_LINE_START_END_ARROW:
                        recognizeData = new RecognizeLineData();
                        break;
                    case CurveType.CURVE_TYPE_PARABOLA_START_END_ARROW:
                    case CurveType.CURVE_TYPE_PARABOLA:
                    case CurveType.CURVE_TYPE_PARABOLA_START_ARROW:
                    case CurveType.CURVE_TYPE_PARABOLA_END_ARROW:
                        recognizeData = new RecognizeParabolaData();
                        break;
                    case CurveType.CURVE_TYPE_CIRCLE:
                        recognizeData = new RecognizeCircleData();
                        break;
                    case CurveType.CURVE_TYPE_ISOSCELES_TRIANGLE:
                    case CurveType.CURVE_TYPE_POLYGON:
                    case CurveType.CURVE_TYPE_POLYLINE:
                    case CurveType.CURVE_TYPE_TRIANGLE:
                    case CurveType.CURVE_TYPE_EQUILATERAL_TRIANGLE:
                    case CurveType.CURVE_TYPE_QUADRILATERAL:
                    case CurveType.CURVE_TYPE_RECTANGLE:
                    case CurveType.CURVE_TYPE_PARALLELOGRAM:
                    case CurveType.CURVE_TYPE_TRAPEZOID:
                    case CurveType.CURVE_TYPE_DIAMOND:
                    case CurveType.CURVE_TYPE_PENTAGRAM:
                    case CurveType.CURVE_TYPE_PENTAGON:
                    case CurveType.CURVE_TYPE_REGULAR_HEXAGON:
                        recognizeData = new RecognizePolygonData();
                        break;
                    case CurveType.CURVE_TYPE_HEART:
                        recognizeData = new RecognizeHeartData();
                        break;
                    case CurveType.CURVE_TYPE_CLOUD:
                        recognizeData = new RecognizeCloudData();
                        break;
                    default:
                        break;
                }

                // A subclass instance is returned even when parseResult returns false or throws.
                // The exception is swallowed and the curve type stays 0, so callers should check
                // getRecognizeCurveType.
                if (recognizeData != null){
                    boolean parseResult = recognizeData.parseResult(array);
                    if (parseResult){
                        recognizeData.setRecognizeCurveType((short) shape);
                    }
                }
            } catch (Exception e) {
            }

            return recognizeData;
        }
        return null;
    }


    /**
     * Stores the given matrix object itself, so later changes to it affect paths built afterwards.
     */
    public void setMatrix(Matrix newMatrix) {
        matrix = newMatrix;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public short getRecognizeCurveType() {
        return curveType;
    }

    public void setRecognizeCurveType(short cureType) {
        this.curveType = cureType;
    }

    /**
     * Copies into a new list, so later changes to the caller's list are not seen, but the
     * TouchPoint objects themselves are shared. Null becomes an empty list.
     */
    public void setPoints(ArrayList<TouchPoint> points) {
        if (points == null) {
            touchPoints = new ArrayList<>();
        } else {
            touchPoints = new ArrayList<>(points);
        }
    }

    /**
     * Returns the internal list, not a copy.
     */
    public ArrayList<TouchPoint> getPoints() {
        return touchPoints;
    }

    public abstract Path getPathResult();

    /**
     * Receives the reply's result string split on commas. Returning true lets parseShape record
     * the shape code.
     */
    public abstract boolean parseResult(String[] result);

    /**
     * True exactly for codes 0x0B through 0x19, which cover every polygon code plus circle, heart
     * and cloud. False for unknown, lines, curve, polyline and parabolas (codes 0x00 to 0x0A) and
     * for any other value.
     */
    public static boolean isClose(short curveType) {
        switch (curveType) {
            case CurveType.CURVE_TYPE_POLYGON:
            case CurveType.CURVE_TYPE_CIRCLE:
            case CurveType.CURVE_TYPE_PENTAGON:
            case CurveType.CURVE_TYPE_PENTAGRAM:
            case CurveType.CURVE_TYPE_DIAMOND:
            case CurveType.CURVE_TYPE_TRAPEZOID:
            case CurveType.CURVE_TYPE_PARALLELOGRAM:
            case CurveType.CURVE_TYPE_RECTANGLE:
            case CurveType.CURVE_TYPE_EQUILATERAL_TRIANGLE:
            case CurveType.CURVE_TYPE_ISOSCELES_TRIANGLE:
            case CurveType.CURVE_TYPE_REGULAR_HEXAGON:
                return true;
            default:
                if (curveType == CurveType.CURVE_TYPE_TRIANGLE
                        || curveType == CurveType.CURVE_TYPE_QUADRILATERAL
                        || curveType == CurveType.CURVE_TYPE_HEART
                        || curveType == CurveType.CURVE_TYPE_CLOUD){
                    return true;
                }
                return false;
        }
    }
}
