/*
 * Keeps the configurable width bounds per pen type, keyed by the TYPE_ constants, along with the
 * limit mode that selects the checker. Setters return this so calls can be chained.
 * PenSizeLimitInfo reads the bounds through getPenSizeLimit.
 */
package xc.engine.operate.edit.select.limit;

import java.util.HashMap;

public class SelectLimit {

    /**
     * 选中范围 类型
     */
    public static final int LIMIT_MODE_DEFAULT_PEN_SIZE = 0;

    /**
     * 选中范围 类型
     */
    public static final int LIMIT_MODE_PEN_SIZE = 1;

    /**
     * 钢笔
     */
    public static final int TYPE_INK = 1;

    /**
     * 铅笔
     */
    public static final int TYPE_PENCIL = 3;

    /**
     * 圆珠笔
     */
    public static final int TYPE_BALL = 2;

    /**
     * 水彩笔
     */
    public static final int TYPE_WATER_COLOR = 5;

    /**
     * mark笔
     */
    public static final int TYPE_MARK = 4;
    /**
     * 形状
     */
    public static final int TYPE_SHAPE = 6;

    /**
     * 画笔的限制。
     */
    private final HashMap<Integer, PenSize> mPenSizeMap = new HashMap<>();

    /**
     * 限制的模式，默认画笔的模式。
     */
    private int limitMode = 1;

    /**
     * @param penType      画笔类型
     * @param maxPenWidth  画笔的最大值
     * @param minPenWidth  画笔的最小值
     */
    public SelectLimit setPenSizeLimit(int penType, float maxPenWidth, float minPenWidth) {
        // Registering the same pen type again replaces its earlier bounds. Note that the maximum
        // comes before the minimum.
        mPenSizeMap.put(penType, new PenSize(maxPenWidth, minPenWidth));
        return this;
    }

    /**
     * 设置限制的模式 默认受画笔的限制
     */
    public SelectLimit setLimitMode(int limitMode) {
        this.limitMode = limitMode;
        return this;
    }

    /**
     * Defaults to 1, LIMIT_MODE_PEN_SIZE, until setLimitMode changes it.
     */
    public int getLimitMode() {
        return limitMode;
    }

    /**
     * 获取画笔画笔的最小和最新阀值。
     */
    public PenSize getPenSizeLimit(int penType) {
        // Returns null for an unregistered type. PenSizeLimitInfo treats that as having no limit.
        return mPenSizeMap.get(penType);
    }

    public static class PenSize {

        // 最大值
        private final float maxSize;
        // 最小值
        private final float minSize;

        /**
         * Takes the maximum first and the minimum second, matching setPenSizeLimit. No ordering
         * between the two is enforced.
         */
        public PenSize(float mopsMaxWidth, float mopsMinWidth) {
            maxSize = mopsMaxWidth;
            minSize = mopsMinWidth;
        }

        public float getMaxSize() {
            return maxSize;
        }

        public float getMinSize() {
            return minSize;
        }
    }
}
