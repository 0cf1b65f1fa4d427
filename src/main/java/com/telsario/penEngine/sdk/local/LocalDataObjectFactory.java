/*
 * Selects the SDK wrapper subclass from the engine object's type code: 4 gives text, 2 a bitmap,
 * 32 a curve, and anything else the plain LocalDataObject. Every result carries the given scale.
 */
package com.telsario.penEngine.sdk.local;

import com.dordabex.paintview.path.ObjectData;

/**
 * 基于本地引擎的对象工厂实现
 */
public class LocalDataObjectFactory {

    /**
     * 创建工厂方法
     *
     * @param objectData 引擎对象数据
     * @param gScale     绘制缩放比例
     * @return 注：如果未能识别类型默认返回{@code LocalDataObject}对象
     */
    public static LocalDataObject createDataObject(ObjectData objectData, float gScale) {
        // objectData must not be null, because its type code is read immediately.
        switch (objectData.getObjectType()) {
            // 文字
            case 4:
                return new LocalTextObject(objectData, gScale);
            // 图片
            case 2:
                return new LocalBitmapObject(objectData, gScale);
            // 笔迹曲线
            case 32:
                return new LocalCurveObject(objectData, gScale);

            default:
                return new LocalDataObject(objectData, gScale);
        }
    }
}
