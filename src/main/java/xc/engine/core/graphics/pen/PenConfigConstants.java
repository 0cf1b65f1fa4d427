/*
 * Per-pen tuning constants read by the pen configs. Each spacing factor scales a computed pen size
 * into the distance between successive points. Each minimum is the floor that a computed pen size
 * is raised to. The marker has no minimum of its own and uses the default one.
 */
package xc.engine.core.graphics.pen;

public class PenConfigConstants {
    // 笔粗细与笔尖移动间距的比例系数r

    // 默认
    public static final float BASE_SPACE_FACTOR = 0.2f;

    // 钢笔
    public static final float INK_SPACE_FACTOR = 0.22f;

    // 水彩笔
    public static final float WATERCOLOR_SPACE_FACTOR = 0.08184010f;

    // 记号笔
    public static final float MARK_SPACE_FACTOR = 0.02232f;

    // 圆珠笔
    public static final float BALL_SPACE_FACTOR = 0.194353f;

    // 铅笔
    public static final float PENCIL_SPACE_FACTOR = 0.2862357f;


    // 最小笔触大小(默认)
    public static final float BASE_MIN_PEN_SIZE =  2.00000f;

    // 钢笔
    public static final float INK_MIN_PEN_SIZE =  1.860000f;

    // 水彩笔
    public static final float WATERCOLOR_MIN_PEN_SIZE =  2.312000f;

    // 圆珠笔
    public static final float BALL_MIN_PEN_SIZE =  2.200000f;

    // 铅笔
    public static final float PENCIL_MIN_PEN_SIZE =  2.200000f;

}
