package com.telsario.penEngine.sdk.draw;

/**
 * 笔属性.
 *
 */
public class PenProp {
    /**
     * 钢笔.
     */
    public static final int TYPE_PEN_INK = 0x0001;
    /**
     * 荧光笔.
     */
    public static final int TYPE_PEN_MARK = 0x0002;
    /**
     * 铅笔.
     */
    public static final int TYPE_PEN_PENCIL = 0x0003;
    /**
     * 圆珠笔.
     */
    public static final int TYPE_PEN_BALL = 0x0005;
    /**
     * 水彩笔(双笔刷叠加).
     */
    public static final int TYPE_PEN_WATER_COLOR = 0x0010;
    /**
     * image形状笔.
     */
    public static final int TYPE_PEN_MARK_SHAPE = 0x0009;
    /**
     * 橡皮-线.
     */
    public static final int TYPE_ERASER_LINE = 0x0106;
    /**
     * 橡皮-点.
     */
    public static final int TYPE_ERASER_POINT = 0x0107;
    /**
     * 笔型编号.
     */
    private int penTypeIndex;
    /**
     * 颜色编号——直接给颜色数值.
     */
    private int colorIndex;
    /**
     * 笔尖粗细.
     */
    private float penSize;
    /**
     * 透明度.
     */
    private int alpha;

    /**
     * 获取笔型编号.
     *
     * @return 笔型编号
     */
    public int getPenTypeIndex() {
        // The type codes are not a sequence. Pens use 1, 2, 3, 5, 9 and 16 (0x0010), and erasers
        // use 262 (0x0106) and 263 (0x0107), so compare against the constants rather than a range.
        return penTypeIndex;
    }

    /**
     * 设置笔型编号.
     *
     * @param penTypeIndex 笔型编号
     */
    public void setPenTypeIndex(int penTypeIndex) {
        this.penTypeIndex = penTypeIndex;
    }

    /**
     * 获取颜色编号(颜色.)
     * 目前颜色直接给色值，调色盘可利用int colorIndex = Color.parseColor("#ffffff");
     * 这里的ColorIndex 就是int值，然后传入进来。
     *
     * @return 颜色
     */
    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * 设置颜色编号.
     *
     * @param colorIndex 颜色编号
     */
    public void setColorIndex(int colorIndex) {
        // This holds a color value, not a palette index. Any int is accepted.
        this.colorIndex = colorIndex;
    }

    /**
     * 获取笔尖粗细.
     *
     * @return 笔尖粗细
     */
    public float getPenSize() {
        return penSize;
    }

    /**
     * 设置笔尖粗细.
     *
     * @param penSize 笔尖粗细
     */
    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    /**
     * 获取笔的不透明度.
     *
     * @return 不透明度
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * 设置笔的不透明度.
     * @param alpha 不透明度
     */
    public void setAlpha(int alpha) {
        // No clamping is done. Every field, alpha included, is 0 until its setter runs.
        this.alpha = alpha;
    }

}
