/*
 * Adapts a core RecognizeShapeData to the SDK ShapeData type: getData gives an empty array, and
 * the path and type come straight from the wrapped data.
 */
package com.telsario.penEngine.sdk.local;

import android.graphics.Path;

import com.dordabex.paintview.core.RecognizeShapeData;
import com.telsario.penEngine.sdk.algorithm.ShapeData;

/**
 * 本地图形矫正数据类.<br/>
 * 内部数据由内部的{@link com.dordabex.paintview.core.RecognizeShapeData} 封装.
 */
public class LocalShapeData extends ShapeData {

    private RecognizeShapeData shapeData;

    private LocalShapeData(RecognizeShapeData data) {
        shapeData = data;
    }

    /**
     * 图形数据包装在新的本地对象中.
     *
     * @param data 图形识别数据
     * @return 本地对象
     */
    public static LocalShapeData wrap(RecognizeShapeData data) {
        return new LocalShapeData(data);
    }

    @Override
    public byte[] getData() {
        return new byte[0];
    }

    @Override
    public Path getShapePath() {
        // The wrapped data is used without a null check, so wrap must get a non-null result before
        // these getters run.
        return shapeData.getPathResult();
    }

    @Override
    public int getType() {
        return shapeData.getRecognCurveType();
    }
}
