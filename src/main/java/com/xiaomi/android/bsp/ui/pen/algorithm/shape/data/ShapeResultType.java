package com.xiaomi.android.bsp.ui.pen.algorithm.shape.data;

/**
 * 几何识别结果返回的图形类型枚举类
 */
public class ShapeResultType {
    //线段
    public static final short CURVE_TYPE_LINE = 1;
    //直线+开始箭头
    public static final short CURVE_TYPE_LINE_START_ARROW = 2;
    //直线+结束箭头
    public static final short CURVE_TYPE_LINE_END_ARROW = 3;
    //直线+双向箭头
    public static final short CURVE_TYPE_LINE_STARTEND_ARROW = 4;
    //曲线
    public static final short CURVE_TYPE_CURVE = 5;
    //多段线
    public static final short CURVE_TYPE_POLYLINE = 6;
    //抛物线
    public static final short CURVE_TYPE_PARABOLA = 7;
    //抛物线+开始箭头
    public static final short CURVE_TYPE_PARABOLA_START_ARROW = 8;
    //抛物线+结束箭头
    public static final short CURVE_TYPE_PARABOLA_END_ARROW = 9;
    //抛物线+双向箭头
    public static final short CURVE_TYPE_PARABOLA_STARTEND_ARROW = 10;
    //三角形
    public static final short CURVE_TYPE_TRIANGLE = 11;
    //等腰三角形
    public static final short CURVE_TYPE_ISOSCELES_TRIANGLE = 12;
    //等边三角形
    public static final short CURVE_TYPE_EQUILATERAL_TRIANGLE = 13;
    //四边形
    public static final short CURVE_TYPE_QUADRILATERAL = 14;
    //矩形
    public static final short CURVE_TYPE_RECTANGLE = 15;
    //平行四边形
    public static final short CURVE_TYPE_PARALLELOGRAM = 16;
    //梯形
    public static final short CURVE_TYPE_TRAPEZOID = 17;
    //菱形
    public static final short CURVE_TYPE_DIAMOND = 18;
    //五角星
    public static final short CURVE_TYPE_PENTAGRAM = 19;
    //正五边形
    public static final short CURVE_TYPE_PENTAGON = 20;
    //正六边形
    public static final short CURVE_TYPE_REGULAR_HEXAGON = 21;
    //多边形
    public static final short CURVE_TYPE_POLYGON = 22;
    //圆形
    public static final short CURVE_TYPE_CIRCLE = 23;
    //爱心形
    public static final short CURVE_TYPE_HEART = 24;
    //云朵形
    public static final short CURVE_TYPE_CLOUD = 25;

    //未知图形
    public static final short CURVE_TYPE_UNKNOWN = 0;

}
