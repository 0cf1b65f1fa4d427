/*
 * Marker width model: width ignores pressure and tilt and depends only on the pen's size settings,
 * the scale and a boost chosen once in the constructor, larger for smaller pens.
 */
package com.dordabex.paintview.pen.dynamics;

import com.dordabex.paintview.painttools.PenProp;

/**
 * 马克笔专用笔宽计算类，融合动态范围及尺寸分级增益逻辑
 */
public class MarkerWidth extends WidthModel {
    public static float defaultBaseWidth = 2;
    // 尺寸分级阈值
    private static float smallSizeLimit = 3f;
    private static float largeSizeLimit = 8f;

    private float minTaper = 0.18f;    // 最小尖细程度
    private float sizeBoost = 1;    // 尺寸增益系数，初始为1（不增益）

    /**
     * 构造函数：初始化马克笔参数，计算尺寸增益
     * @param prop 马克笔属性
     * @param scale 全局缩放比例
     */
    public MarkerWidth(PenProp prop, float scale) {
        super(prop, scale);

        // 马克笔基础参数：尖细率0.386、不启用笔锋
        this.baseWidth = defaultBaseWidth;
        this.taper = 0.386f;
        this.capEnds = false;

        // 计算基于缩放比例的实际最大尺寸，分级判定增益值
        int targetSize = (int) Math.ceil((minSize + sizeRange) * scale);
        if (targetSize < smallSizeLimit) {
            this.sizeBoost = 1.45f;
        } else if (targetSize < 5.5) {
            this.sizeBoost = 1.25f;
        } else if (targetSize < largeSizeLimit) {
            this.sizeBoost = 1.1f;
        }
    }

    /**
     * 计算基础笔宽：整合设定值、尺寸增益及动态范围缩放
     * @param pressA 压感（当前未使用）
     * @param tilt 笔尖倾角（当前未使用）
     * @return 基础笔宽
     */
    public float getBaseWidth(float pressA, float tilt) {
        // 取基础笔宽与(最小尺寸+动态范围)×缩放比例的较大值
        float adjustedBase = Math.max(baseWidth, (minSize + sizeRange) * scale);
        // 对修正后的宽度应用尺寸增益
        return adjustedBase * sizeBoost;
    }

    /**
     * 重写宽度计算逻辑：压感取最小值、基础宽度缩放、尖细逻辑保留
     */
    @Override
    public float computeWidth(float pA, float pB, float tiltA, float tiltB) {
        // 取起始/结束压感最小值
        float pressA = Math.min(pA, pB);
        float baseWidth = getBaseWidth(pressA, tiltA);
        // Same taper rule as BrushWidth: size 4 at scale 1 gives a base of 4 × 1.25 = 5, a factor
        // of 0.356 and a width of 1.78.
        float resultWidth = baseWidth * Math.max(minTaper, (taper - ((baseWidth - 2) * 0.01f)));
        return resultWidth;
    }
}
