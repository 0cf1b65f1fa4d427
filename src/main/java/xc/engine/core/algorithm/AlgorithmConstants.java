/*
 * Shared numeric tuning constants for the algorithm package. In the shown code ESTIMATE_TIME is
 * read: it is the default prediction time given to the algorithm facade when no value is stored in
 * preferences.
 */
package xc.engine.core.algorithm;

public class AlgorithmConstants {

    public static final float MINI_LINE_LENGTH = 51;
    public static final float DISTANCE_OFFSET = 17;
    public static final float ARROW_HEIGHT_RATIO = 3.8f;//箭头高度度和笔宽的比例
    public static final float ARROW_BOTTOM_RATIO = 1.6f;//箭头底边和笔宽的比例
    public static final float ARROW_MINI_PEN_SIZE = 7f;//箭头最小笔宽
    public static final int TIME_LOT = 850;
    public static final int CONTOUR_LINE_STEP = 6000;
    public static final short ESTIMATE_TIME = 37;//默认预测时间
    public static final int CONTOUR_LINE_CHECK_POINTS = 60000;
    public static final int HIGH_LIGHT_LINE_STEP = 12000;
    public static final short OUTLINE_MIN_LENGTH = 2;
}
