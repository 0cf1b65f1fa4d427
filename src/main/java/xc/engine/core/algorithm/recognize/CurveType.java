/*
 * Defines the numeric shape codes the recognizer reports. RecognizeData.parseShape switches on the
 * code from the native reply to pick the data class that parses and draws the shape, and
 * RecognizeData.isClose uses the same codes to tell closed outlines from open strokes.
 */
package xc.engine.core.algorithm.recognize;

/**
 * Codes run from 0x00 to 0x19 with no gaps. Triangle is 0x0B and isosceles triangle is 0x0C,
 * though they are declared in the other order. Code 0 means nothing was recognized, and parseShape
 * returns null for it. The constants are short but are compared against an int shape value.
 */
public class CurveType {
    /** 未识别 **/
    public static final short CURVE_TYPE_UNKNOWN = 0x00;
    /** 直线 **/
    public static final short CURVE_TYPE_LINE = 0x01;
    /** 直线 起点箭头 **/
    public static final short CURVE_TYPE_LINE_START_ARROW = 0x02;
    /** 直线 终点箭头 **/
    public static final short CURVE_TYPE_LINE_END_ARROW = 0x03;
    /** 直线 起点终点 箭头 **/
    public static final short CURVE_TYPE_LINE_START_END_ARROW = 0x04;
    /** 曲线 **/
    public static final short CURVE_TYPE_CURVE = 0x05;
    /** 折线（包括多边形的边） **/
    public static final short CURVE_TYPE_POLYLINE = 0x06;
    /** 抛物线或二次函数图像 **/
    public static final short CURVE_TYPE_PARABOLA = 0x07;
    /** 抛物线或二次函数图像（起点箭头） **/
    public static final short CURVE_TYPE_PARABOLA_START_ARROW = 0x08;
    /** 抛物线或二次函数图像（终点箭头） **/
    public static final short CURVE_TYPE_PARABOLA_END_ARROW = 0x09;
    /** 抛物线或二次函数图像（起点终点箭头） **/
    public static final short CURVE_TYPE_PARABOLA_START_END_ARROW = 0x0A;
    /** 等腰三角形 **/
    public static final short CURVE_TYPE_ISOSCELES_TRIANGLE = 0x0C;
    /** 三角形 **/
    public static final short CURVE_TYPE_TRIANGLE = 0x0B;
    /** 等边三角形 **/
    public static final short CURVE_TYPE_EQUILATERAL_TRIANGLE = 0x0D;
    /** 四边形 **/
    public static final short CURVE_TYPE_QUADRILATERAL = 0x0E;
    /** 矩形 **/
    public static final short CURVE_TYPE_RECTANGLE = 0x0F;
    /** 平行四边形 **/
    public static final short CURVE_TYPE_PARALLELOGRAM = 0x10;
    /** 梯形 **/
    public static final short CURVE_TYPE_TRAPEZOID = 0x11;
    /** 菱形 **/
    public static final short CURVE_TYPE_DIAMOND = 0x12;
    /** 五角星/六角星 **/
    public static final short CURVE_TYPE_PENTAGRAM = 0x13;
    /** 五边形 **/
    public static final short CURVE_TYPE_PENTAGON = 0x14;
    /** 正六边形 **/
    public static final short CURVE_TYPE_REGULAR_HEXAGON = 0x15;
    /** 多边形 **/
    public static final short CURVE_TYPE_POLYGON = 0x16;
    /** 圆/椭圆 **/
    public static final short CURVE_TYPE_CIRCLE = 0x17;
    /** 心 **/
    public static final short CURVE_TYPE_HEART = 0x18;
    /** 云 **/
    public static final short CURVE_TYPE_CLOUD = 0x19;
}
