package xc.engine.utils;

public class PressureUtil
{

    /**
     * 扩充橡皮擦阈值
     */
    private final static float EXPAND_ERASER_SIZE = 0.15f;

    /**
     * 获取考虑压感的橡皮擦大小
     *
     * @param dEraserSize 橡皮擦大小
     * @param dPressure   压感
     * @return 橡皮擦大小
     */
    public static float getEraserSizeByPressure(float dEraserSize, float dPressure)
    {
        // The size scales by (1 + pressure): size 10 at pressure 0.5 gives 15, and pressure 1
        // doubles it.
        return dEraserSize + dPressure * dEraserSize;
    }

    /**
     * 获取考虑压感的橡皮擦大小(放大） 单纯为了用在屏幕上绘制橡皮擦效果时使用
     *
     * @param dEraserSize 橡皮擦大小
     * @param dPressure   压感
     * @return 橡皮擦大小
     */
    public static float getEraserSizeByPressureForView(float dEraserSize, float dPressure)
    {
        // The size is first enlarged by 15%, so size 10 at pressure 0.5 gives 11.5 × 1.5 = 17.25.
        float dTempEraserSize = dEraserSize * (1 + EXPAND_ERASER_SIZE);
        return dTempEraserSize + dPressure * dTempEraserSize;
    }
}
