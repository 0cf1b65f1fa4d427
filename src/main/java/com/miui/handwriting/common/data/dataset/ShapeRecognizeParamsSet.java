/*
 * Keeps shape recognition settings in static state. The enable flag starts true, autoSelect and
 * shapeUpEnable start false, and one ParamsRecognizeShape is created on the first read.
 */
package com.miui.handwriting.common.data.dataset;

import xc.engine.core.algorithm.recognize.ParamsRecognizeShape;

public class ShapeRecognizeParamsSet {
    private static final int DEFAULT_TIME= 800;
    private static final float DEFAULT_DISTANCE_OFFSET = 16f;
    private static final int DEFAULT_MIN_LINE_LENGTH = 50;
    private static boolean isEnable = true;
    private static boolean autoSelect;
    private static boolean shapeUpEnable;
    private static ParamsRecognizeShape curShapeRecognizeParams;

    public static boolean isEnable() {
        return isEnable;
    }

    /**
     * 设置形状识别是否启动
     */
    public static void setEnable(boolean enable) {
        isEnable = enable;
    }

    public static boolean isShapeUpEnable() {
        return shapeUpEnable;
    }

    public static void setShapeUpEnable(boolean shapeUpEnable) {
        ShapeRecognizeParamsSet.shapeUpEnable = shapeUpEnable;
    }

    public static boolean isAutoSelect() {
        return autoSelect;
    }

    public static void setAutoSelect(boolean autoSelect) {
        ShapeRecognizeParamsSet.autoSelect = autoSelect;
    }


    /**
     * 重置数据
     */
    public static void clear() {
        // Resets only the enable flag and the parameters; autoSelect and shapeUpEnable keep their
        // values.
        setEnable(true);
        setCurShapeRecognizeParams(null);
    }


    public static ParamsRecognizeShape getCurShapeRecognizeParams() {
        if (curShapeRecognizeParams == null) {
            // The literals 800, 16f and 50f have the same values as DEFAULT_TIME,
            // DEFAULT_DISTANCE_OFFSET and DEFAULT_MIN_LINE_LENGTH, so changing those constants
            // alone does not change these defaults.
            curShapeRecognizeParams = new ParamsRecognizeShape(800, 16f, 50f);
        }
        return curShapeRecognizeParams;
    }

    public static void setCurShapeRecognizeParams(ParamsRecognizeShape curShapeRecognizeParams) {
        ShapeRecognizeParamsSet.curShapeRecognizeParams = curShapeRecognizeParams;
    }

}
