package com.telsario.penEngine.sdk.algorithm;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * 橡皮形状 数据.
 */
public abstract class GestureData {

    /**
     * 未知.
     */
    public final static int UNKNOWN = 0;
    /**
     * 矩形橡皮.
     */
    public final static int ERASER_RECT = 1;
    /**
     * 圆形套索.
     */
    public final static int SELECT_CIRCLE = 2;
    /**
     * 下插入空格.
     */
    public final static int INSERT_SPACE_LINE_DOWN = 3;
    /**
     * 上插入空格.
     */
    public final static int INSERT_SPACE_LINE_UP = 4;
    /**
     * 下插入一行.
     */
    public final static int INSERT_TEXT_LINE_DOWN = 5;
    /**
     * 上插入一行.
     */
    public final static int INSERT_TEXT_LINE_UP = 6;
    /**
     * 回车.
     */
    public final static int KEY_ENTER = 7;
    /**
     * Tab.
     */
    public final static int KEY_TAB = 8;
    /**
     * 图片选择.
     */
    public final static int SELECT_RECT = 9;
    /**
     * 线选橡皮.
     */
    public final static int SELECT_LINE = 10;

    /**
     * 获取数据.
     * @return 二进制数据
     */
    public abstract byte[] getData() ;

    /**
     * 获取橡皮手势路径.
     * @return 手势路径
     */
    public abstract Path getGesturePath();

    /**
     * 获取橡皮手势类型.
     * @return 手势类型.
     * 参见{@link #UNKNOWN }{@link #ERASER_RECT }{@link #SELECT_CIRCLE }{@link #INSERT_SPACE_LINE_DOWN
     * }{@link #INSERT_SPACE_LINE_UP}{@link #INSERT_TEXT_LINE_DOWN }{@link #INSERT_TEXT_LINE_UP
     * }{@link #KEY_ENTER }{@link #KEY_TAB }{@link #SELECT_RECT }
     */
    public abstract int getType();

    /**
     * 获取定位点.
     * @return 橡皮手势定位点
     */
    public abstract PointF getPositivePoint();

    /**
     * 将字节流转为橡皮手势数据.
     * @param data 二进制数据
     * @return 橡皮手势数据
     */
    public static GestureData parseGestureData(byte[] data) {
        // This returns null for every input, so callers must handle a null result. The local
        // algorithm builds gesture data through LocalGestureData.wrap.
        return null;
    }
}
