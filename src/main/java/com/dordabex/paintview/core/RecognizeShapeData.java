/*
 * Base for shapes recognised from handwriting, built from a comma-separated string whose first
 * field is a curve type code. parseShape maps the code to a subclass, giving line-like and
 * parabola-like shapes arrow dimensions, and asks the subclass to parse the remaining fields
 * through parasResult. Subclasses supply the drawable path through getPathResult. Each instance
 * carries a transform matrix, a point list, its type and the raw string, and isClose tells which
 * codes describe closed outlines.
 */
package com.dordabex.paintview.core;

import com.dordabex.paintview.utils.LogUtil;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * CurveType共包含24种形状
 * '1' = Line      直线
 * '2' = circle    椭圆
 * '3' = polyline   多线  (两根以上)
 * '4' = polygon
 * '5' = curve     曲线
 * '6' = rectangle 矩形
 * '7' = parallelogram 平行四边形
 * '8' = trapezoid  梯形
 * '9' = diamond    菱形
 * '10' = isoscelestriangle 等腰三角形
 * '11' = equilateraltriangle 等边三角形
 * '12' = pentagram 五角星
 * '13' = pentagon   五变形
 * '14' = parabola   抛物线
 * '15' = LineStartArrow 开始有箭头的直线
 * '16' = LineEndArrow  结尾有箭头的直线
 * '17' = LineStartEndArrow  两端有箭头的直线
 * '18' = ParabolaStartArrow 开始有箭头的抛物线
 * '19' = ParabolaEndArrow   结尾有箭头的抛物线
 * '20' = ParabolaStartEndArrow  两端有箭头的抛物线
 * '21' = Heart  心形
 * '22' = Cloud  云朵
 * '23' = Quadrilateral  四边形
 * '24' = Triangle  三角形
 * */


public abstract class RecognizeShapeData {

    /**
     * Codes 1 to 24 each have a case in parseShape. Code 0, or any other value, makes it return
     * null.
     */
    public static class CurveType {
        public static final short CURVE_TYPE_UNKNOWN = 0;
        public static final short CURVE_TYPE_LINE = 1;// Line  直线
        public static final short CURVE_TYPE_CIRCLE = 2;// Circle 椭圆
        public static final short CURVE_TYPE_POLYLINE = 3;// Polyline 多线
        public static final short CURVE_TYPE_POLYGON = 4;// Polygon
        public static final short CURVE_TYPE_CURVE = 5;// Curve
        public static final short CURVE_TYPE_RECTANGLE = 6;// Rectangle 矩形
        public static final short CURVE_TYPE_PARALLELOGRAM = 7;// Parallelogram 平行四边形
        public static final short CURVE_TYPE_TRAPEZOID = 8;// Trapezoid 梯形
        public static final short CURVE_TYPE_DIAMOND = 9;// Diamond  菱形
        public static final short CURVE_TYPE_ISOSCELES_TRIANGLE = 10;// Isoscelestriangle 等腰三角形
        public static final short CURVE_TYPE_EQUILATERAL_TRIANGLE = 11;// Equilateraltriangle 等边三角形
        public static final short CURVE_TYPE_PENTAGRAM = 12;// Pentagram 五角星
        public static final short CURVE_TYPE_PENTAGON = 13;// Pentagon 五变形
        public static final short CURVE_TYPE_PARABOLA = 14;// Parabola 抛物线
        public static final short CURVE_TYPE_LINE_START_ARROW = 15;// LineStartArrow 带箭头直线
        public static final short CURVE_TYPE_LINE_END_ARROW = 16; // LineEndArrow
        public static final short CURVE_TYPE_LINE_STARTEND_ARROW = 17; // LineStartEndArrow
        public static final short CURVE_TYPE_PARABOLA_START_ARROW = 18;// ParabolaStartArrow 开始有箭头的抛物线
        public static final short CURVE_TYPE_PARABOLA_END_ARROW = 19;// ParabolaEndArrow 结尾有箭头的抛物线
        public static final short CURVE_TYPE_PARABOLA_STARTEND_ARROW = 20;// ParabolaStartEndArrow 两端有箭头的抛物线
        public static final short CURVE_TYPE_HEART = 21;// Heart  心形
        public static final short CURVE_TYPE_CLOUD = 22;// Cloud  云朵
        public static final short CURVE_TYPE_QUADRILATERAL = 23;
        public static final short CURVE_TYPE_TRIANGLE = 24;// Triangle 三角形
    }

    /**
     * 通过路径的字符串转换成路径继承类
     *
     * @param vPathString：字符串
     * @param vArrowSize：箭头尺寸
     * @param fDensityScaleFactor       坐标缩放系数
     * @return
     */
    public static RecognizeShapeData parseShape(String vPathString, float vArrowSize, float fDensityScaleFactor) {

        RecognizeShapeData recognizeShapeData = null;

        String[] curveInfo = vPathString.split(",");//以","分割字符串

        // This parse happens before the try block, so a non-numeric first field throws
        // NumberFormatException out of this method.
        int recognCurveType = Integer.parseInt(curveInfo[0]);//图形类型

        if (recognCurveType == CurveType.CURVE_TYPE_UNKNOWN) {
            return recognizeShapeData;
        }

        try {
            switch (recognCurveType) {
                case CurveType.CURVE_TYPE_LINE:
                case CurveType.CURVE_TYPE_LINE_START_ARROW:
                case CurveType.CURVE_TYPE_LINE_END_ARROW:
                case CurveType.CURVE_TYPE_LINE_STARTEND_ARROW:
                    // The arrow base is the size truncated to int, and the height is three times
                    // the size truncated after multiplying. For example, 5.7 gives a base of 5 and
                    // a height of 17.
                    recognizeShapeData = new RecognizeShapeLineData();
                    ((RecognizeShapeLineData) recognizeShapeData).setArrowBottom((int) (vArrowSize));
                    ((RecognizeShapeLineData) recognizeShapeData).setArrowHeight((int) (vArrowSize * 3));
                    break;

                case CurveType.CURVE_TYPE_CIRCLE:
                    recognizeShapeData = new RecognizeShapeCircleData();
                    break;

                case CurveType.CURVE_TYPE_POLYLINE:
                case CurveType.CURVE_TYPE_POLYGON:
                case CurveType.CURVE_TYPE_RECTANGLE:
                case CurveType.CURVE_TYPE_PARALLELOGRAM:
                case CurveType.CURVE_TYPE_TRAPEZOID:
                case CurveType.CURVE_TYPE_DIAMOND:
                case CurveType.CURVE_TYPE_ISOSCELES_TRIANGLE:
                case CurveType.CURVE_TYPE_EQUILATERAL_TRIANGLE:
                case CurveType.CURVE_TYPE_PENTAGRAM:
                case CurveType.CURVE_TYPE_PENTAGON:
                case CurveType.CURVE_TYPE_QUADRILATERAL:
                case CurveType.CURVE_TYPE_TRIANGLE:
                    recognizeShapeData = new RecognizeShapePolygonData();
                    break;

                case CurveType.CURVE_TYPE_CURVE:
                    recognizeShapeData = new RecognizeShapeCurveData();
                    break;

                case CurveType.CURVE_TYPE_PARABOLA:
                case CurveType.CURVE_TYPE_PARABOLA_START_ARROW:
                case CurveType.CURVE_TYPE_PARABOLA_END_ARROW:
                case CurveType.CURVE_TYPE_PARABOLA_STARTEND_ARROW:
                    recognizeShapeData = new RecognizeShapeParabolaData();
                    ((RecognizeShapeParabolaData) recognizeShapeData).setArrowBottom((int) (vArrowSize));
                    ((RecognizeShapeParabolaData) recognizeShapeData).setArrowHeight((int) (vArrowSize * 3));
                    break;

                case CurveType.CURVE_TYPE_HEART:
                    recognizeShapeData = new RecognizeShapeHeartData();
                    break;

                case CurveType.CURVE_TYPE_CLOUD:
                    recognizeShapeData = new RecognizeShapeCloudData();
                    break;

            }

            if (recognizeShapeData != null) {
                // If parasResult returns false, the instance is still returned, but with its type
                // left UNKNOWN and strResult null. Callers can detect this through
                // getRecognCurveType.
                if (recognizeShapeData.parasResult(curveInfo, fDensityScaleFactor)) {
                    // Re-parses the first field as a short. It already passed Integer.parseInt and
                    // matched a case, so it lies in 1..24.
                    recognizeShapeData.setRecognCurveType(Short.parseShort(curveInfo[0]));
                    recognizeShapeData.setStrResult(vPathString);
                }
            }

        } catch (Exception e) {
            // Exceptions thrown during subclass parsing, such as for a missing or malformed field,
            // discard the shape.
            recognizeShapeData = null;
            LogUtil.e("RecognizeShapeDate", "parsePath has error：" + e.getMessage());
        }

        return recognizeShapeData;
    }

    /**
     * getMatrix returns this same instance and setMatrix stores the caller's instance, so changes
     * made through either side are shared.
     */
    public Matrix matrix = new Matrix();//用来为path做矩阵变换
    /**
     * Null until setPoints is called. getPoints returns this list itself.
     */
    public ArrayList<TouchPoint> points;//点组
    public short recognCurveType = CurveType.CURVE_TYPE_UNKNOWN;//形状
    public String strResult;

    /**
     * Receives the whole split array, with the type code at index 0, plus the coordinate scale
     * factor. It returns true when the fields are valid.
     */
    public abstract boolean parasResult(String[] vParams, float fDensityScaleFactor);

    /**
     * Same mapping as in gestures, value times factor: 0.5 with a factor of 2 gives 1.0.
     */
    public float scale(float vFromValue, float fScaleFactor) {
        float fDstRangeMin = 0.0f;
        float fDstRangeMax = fScaleFactor;
        float fSrcRangeMin = 0.0f;
        float fSrcRangeMax = 1.0f;
        return (fDstRangeMin + (vFromValue - fSrcRangeMin) * (fDstRangeMax - fDstRangeMin) / (fSrcRangeMax - fSrcRangeMin));
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix vMatrix) {
        matrix = vMatrix;
    }

    public abstract Path getPathResult();

    public ArrayList<TouchPoint> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<TouchPoint> vPoints) {
        // A null argument yields an empty list. Otherwise a new list holds the same TouchPoint
        // objects: later changes to the caller's list are not seen here, but changes to the points
        // themselves are.
        points = vPoints == null ? new ArrayList<TouchPoint>() : new ArrayList<>(vPoints);


    }

    public short getRecognCurveType() {
        return recognCurveType;
    }

    public void setRecognCurveType(short vRecognCurveType) {
        recognCurveType = vRecognCurveType;
    }

    public String getStrResult() {
        return strResult;
    }

    public void setStrResult(String strResult) {
        this.strResult = strResult;
    }

    /**
     * True for shapes whose outline ends where it began. Lines, polylines, curves, parabolas,
     * their arrow variants and UNKNOWN return false.
     */
    public static boolean isClose(short vRecogCurveType) {
        switch (vRecogCurveType) {
            case CurveType.CURVE_TYPE_CIRCLE:
            case CurveType.CURVE_TYPE_POLYGON:
            case CurveType.CURVE_TYPE_RECTANGLE:
            case CurveType.CURVE_TYPE_PARALLELOGRAM:
            case CurveType.CURVE_TYPE_TRAPEZOID:
            case CurveType.CURVE_TYPE_DIAMOND:
            case CurveType.CURVE_TYPE_ISOSCELES_TRIANGLE:
            case CurveType.CURVE_TYPE_EQUILATERAL_TRIANGLE:
            case CurveType.CURVE_TYPE_PENTAGRAM:
            case CurveType.CURVE_TYPE_PENTAGON:
            case CurveType.CURVE_TYPE_HEART:
            case CurveType.CURVE_TYPE_CLOUD:
            case CurveType.CURVE_TYPE_QUADRILATERAL:
            case CurveType.CURVE_TYPE_TRIANGLE:
                return true;
        }
        return false;
    }

}
