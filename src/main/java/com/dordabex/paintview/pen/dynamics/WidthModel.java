package com.dordabex.paintview.pen.dynamics;

import com.dordabex.paintview.painttools.PenProp;

/**
 * 笔宽计算抽象基类，负责存储基础宽度、尖细程度等核心参数
 */
public abstract class WidthModel {
    protected float baseWidth = 2;
    protected float taper = 0.2f;
    protected final float scale;                // 全局缩放比例
    protected boolean capEnds = false;     // 是否启用笔锋（首尾补点）

    protected final float minSize;
    protected final float sizeRange;       // 笔宽动态范围（最大尺寸-最小尺寸）

    /**
     * 构造函数，初始化基础参数
     * @param prop 画笔属性（提供最小尺寸与尺寸）
     * @param scale 全局缩放比例
     */
    public WidthModel(PenProp prop, float scale) {
        this.scale = scale;
        minSize = prop.getMinSize();
        float maxSize = prop.getSize();
        // sizeRange is size minus minSize, so minSize + sizeRange * p runs from minSize at p = 0
        // to size at p = 1; e.g. 1 and 5 give 3 at p = 0.5.
        sizeRange = maxSize - minSize;  // 计算动态范围
    }

    /**
     * 抽象方法：计算最终笔宽
     * @param pA 起始点压感
     * @param pB 结束点压感
     * @param tiltA 起始点笔倾角
     * @param tiltB 结束点笔倾角
     * @return 最终计算的笔宽（已结合缩放比例）
     */
    public abstract float computeWidth(float pA, float pB, float tiltA, float tiltB);
}
