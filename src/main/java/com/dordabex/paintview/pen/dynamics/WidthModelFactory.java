/*
 * Maps a pen's internal type number to the width model that sizes its stamps. Types 2, 7, 3 and 10
 * each get their own model, types 4, 8 and 9 share PenDynamics, and every other value falls back
 * to BrushWidth. Each call builds a new model with the given scale.
 */
package com.dordabex.paintview.pen.dynamics;

import com.dordabex.paintview.painttools.PenProp;

/**
 * 画笔宽度模型工厂类，根据画笔属性创建对应的动力学模型
 */
public class WidthModelFactory {
    /**
     * 根据画笔属性创建对应的宽度模型
     * @param prop 画笔属性对象，决定使用哪种宽度模型
     * @param scale 缩放比例，用于调整模型的基础宽度计算
     * @return 对应画笔类型的WidthModel实现实例
     */
    public static WidthModel create(PenProp prop, float scale) {
        // 根据画笔内部类型返回对应的宽度模型实现
        switch (prop.getInternalPenType()) {
            case 2:
                return new MarkerWidth(prop, scale); // 马克笔宽度模型
            case 7:
                return new FlatWidth(prop, scale);   // 扁平画笔宽度模型
            case 3:
                return new SineWidth(prop, scale);   // 正弦波画笔宽度模型
            case 10:
                return new SizeTiltSizer(prop, scale); // 尺寸倾斜调整器宽度模型
            case 4:
            case 8:
            case 9:
                return new PenDynamics(prop, scale);     // 动态压感画笔宽度模型
        }
        // 默认返回基础画笔宽度模型
        return new BrushWidth(prop, scale);
    }
}
