/*
 * Common contract for page data items: type code, size, time, bounding rectangles with and without
 * text and image extents, state, clearing of points, and binary serialization through data
 * streams, with DOCode passed to readData.
 */
package xc.engine.data.pagedata;

import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/***
 * 数据接口
 */
public interface IData {
    short getType();

    int getDataSize();

    long getTime();

    /**
     * 获取当前数据的最小矩形范围（画线点集的范围，不包括文本和图片大小）
     */
    RectF getDrawRect();

    /**
     * 获取当前数据的最小矩形范围（画线点集以及文本和图片真实的范围）
     */
    RectF getSaveRect();

    /**
     * 获取数据状态
     */
    int getDataState();

    /**
     * 清除点的数据
     */
    void clearPointsData();

    void writeData(DataOutputStream out) throws IOException;

    IData readData(DataInputStream in, int DOCode) throws IOException;
}
