/*
 * Base for handwritten editing gestures parsed from a comma-separated string whose first field is
 * a numeric type code. parseGesture picks a subclass from that code and lets its parseParams turn
 * the remaining fields into an on-canvas path and a center point. On success it stamps the type
 * code and the raw string onto the result. Coordinates arrive normalised to 0..1 and are stretched
 * by scale, and the getters hand out copies so callers cannot alter the stored point or path.
 */
package com.dordabex.paintview.core;

import com.dordabex.paintview.utils.LogUtil;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * 手写类型：
 * 1.EraserRect：圈中间画长条进行擦除 对应GestureEraserData
 * 2.SelectCircle: 画圆和椭圆进行涂抹选区 对应GestureSelectData
 * 3.InsertSpaceLineDown：下划线插入空格 对应GestureInsertSpaceData
 * 4.InsertSpaceLineUp: 上划线插入空格 对应GestureInsertSpaceData
 * 5.InsertTextLineDown: 下划线插入文字 对应GestureInsertTextData
 * 6.InsertTextLineUp: 上划线插入文字 对应GestureInsertTextData
 * 7.KeyEnter: 手写向下功能键 对应GestureKeyData
 * 8.KeyTab:  手写向右功能键 对应GestureKeyData
 * 9.SelectRect: 圈中间画矩形进行涂抹选区 对应GestureSelectData
 * 10.SelectLine: 圈中间画直线进行涂抹选区 对应GestureSelectData
 */
public abstract class GestureData {

    /**
     * These codes match the first field of the input string. Code 0, or any code without a case in
     * parseGesture, makes it return null.
     */
    public static class GestureType {
        public final static int UNKNOWN = 0;
        public final static int ERASER_RECT = 1;
        public final static int SELECT_CIRCLE = 2;
        public final static int INSERT_SPACE_LINE_DOWN = 3;
        public final static int INSERT_SPACE_LINE_UP = 4;
        public final static int INSERT_TEXT_LINE_DOWN = 5;
        public final static int INSERT_TEXT_LINE_UP = 6;
        public final static int KEY_ENTER = 7;
        public final static int KEY_TAB = 8;
        public final static int SELECT_RECT = 9;
        public final static int SELECT_LINE = 10;
    }

    /**
     * Raw input string, set only after a successful parse.
     */
    public String strResult;

    public PointF centerPosition;       // 手写的中心点坐标
    public Path pathResult;             // 将要画到画布上的路径

    public int gestureType = GestureType.UNKNOWN;

    /**
     * Implementations read vParams from index 1 on, because index 0 holds the type code. They
     * return false when fields are missing, which makes parseGesture discard the gesture.
     */
    public abstract boolean parseParams(String[] vParams, float fDensityScaleFactor);

    public PointF getCenterPosition() {
        // Returns a copy, so moving the returned point leaves the stored center unchanged.
        return null == centerPosition ? null : new PointF(centerPosition.x, centerPosition.y);
    }

    public int getGestureType() {
        return gestureType;
    }

    public Path getPathResult() {
        return null == pathResult ? null : new Path(pathResult);
    }

    /**
     * Linearly maps the range 0..1 onto 0..fScaleFactor, which reduces to vFromValue *
     * fScaleFactor. For example, 0.25 with a factor of 800 gives 200, and values outside 0..1 are
     * extrapolated, not clamped.
     */
    public float scale(float vFromValue, float fScaleFactor) {
        float fDstRangeMin = 0.0f;
        float fDstRangeMax = fScaleFactor;
        float fSrcRangeMin = 0.0f;
        float fSrcRangeMax = 1.0f;
        return (fDstRangeMin + (vFromValue - fSrcRangeMin) * (fDstRangeMax - fDstRangeMin) / (fSrcRangeMax - fSrcRangeMin));
    }

    public static GestureData parseGesture(String vGesture, float vImageWidth, float vImageHeight) {
        GestureData gestureData = null;
        String[] gestureSplitData = vGesture.split(",");
        // This parse happens before the try block, so a non-numeric type field throws
        // NumberFormatException to the caller instead of yielding null.
        int gestureType = Integer.parseInt(gestureSplitData[0]);

        if (gestureType == GestureType.UNKNOWN) {
            return gestureData;
        }

        try {

            switch (gestureType) {
                case GestureType.ERASER_RECT:
                    gestureData = new GestureEraserData();
                    break;
                case GestureType.SELECT_CIRCLE:
                    gestureData = new GestureSelectData(true, false);
                    break;
                case GestureType.INSERT_SPACE_LINE_UP:
                case GestureType.INSERT_SPACE_LINE_DOWN:
                    gestureData = new GestureInsertSpaceData();
                    break;
                case GestureType.INSERT_TEXT_LINE_UP:
                case GestureType.INSERT_TEXT_LINE_DOWN:
                    gestureData = new GestureInsertTextData();
                    break;
                case GestureType.KEY_ENTER:
                case GestureType.KEY_TAB:
                    gestureData = new GestureKeyData();
                    break;
                case GestureType.SELECT_RECT:
                    gestureData = new GestureSelectData(false, false);
                    break;
                case GestureType.SELECT_LINE:
                    gestureData = new GestureSelectData(false, true);
                    break;
            }
            if (gestureData != null) {
                // The image height serves as the scale factor for both x and y, so all coordinates
                // share one scale.
                if (gestureData.parseParams(gestureSplitData, vImageHeight)) {
                    // The code is assigned here, not in the constructors, so paired codes such as
                    // 3 and 4 keep their own values while sharing one subclass.
                    gestureData.gestureType = gestureType;
                    gestureData.setStrResult(vGesture);
                } else {
                    gestureData = null;
                }
            }

        } catch (Exception e) {
            // Any failure inside, such as a malformed number or a missing field, yields null.
            gestureData = null;
            LogUtil.e("GestureData", "parsePath has error：" + e.getMessage());
        }

        return gestureData;

    }

    public String getStrResult() {
        return strResult;
    }

    public void setStrResult(String strResult) {
        this.strResult = strResult;
    }
}
