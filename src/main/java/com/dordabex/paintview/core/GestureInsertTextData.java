/*
 * Reads three scaled points from the gesture fields and builds a path from the first point through
 * the third to the second. The third point becomes the gesture's center.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * InsertTextLine
 * 对应原始数据: GRT_INSERT_TEXT_LINE,x1,y1,x2,y2,x3,y3
 */
public class GestureInsertTextData extends GestureData {
    @Override
    public boolean parseParams(String[] vParams, float fImageHeight) {
        // Counts the fields after the type code. At least six (three x,y pairs) are required, and
        // any extra fields are ignored.
        int nLength = vParams.length - 1;
        int nParamNum = 6;
        if (nLength >= nParamNum) {
            //插入点的第一个点  下划线的第一个点
            float x0 = scale(Float.parseFloat(vParams[1]), fImageHeight);
            float y0 = scale(Float.parseFloat(vParams[2]), fImageHeight);
            //下划线的第二个点
            float x1 = scale(Float.parseFloat(vParams[3]), fImageHeight);
            float y1 = scale(Float.parseFloat(vParams[4]), fImageHeight);

            float x2 = scale(Float.parseFloat(vParams[5]), fImageHeight);
            float y2 = scale(Float.parseFloat(vParams[6]), fImageHeight);

            pathResult = new Path();
            pathResult.moveTo(x0, y0);
            pathResult.lineTo(x2, y2);
            pathResult.lineTo(x1, y1);

            centerPosition = new PointF(x2, y2);
            return true;
        }
        return false;
    }
}
