/*
 * Adds shape editing and saved-point reading to the curve selection, converting coordinates with
 * engineScale in both directions. The edit rectangle is multiplied on its way to
 * SelectShapeObjectNativeImpl, and the saved points are divided on their way back.
 */
package com.galnolia.penengine.impl.sdkimpl.operator.edit;

import com.galnolia.penengine.impl.natives.operate.edit.SelectShapeObjectNativeImpl;
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.edit.ShapeEditType;

/**
 * SelectShapeObject 为动态修改CurveObject的Shape数据
 */
public class SelectShapeObject extends SelectCurveObject implements IEditSelectShapeObject {

    @Override
    public void doShapeEdit(ShapeEditType operType, SelectRectF rectF) {
        if(pSelectObject != 0){
            int type = operType.value;
            float scale = engineScale;
            // A new SelectRectF is built so the caller's rectF is left untouched; both rectF and
            // operType must be non-null. Example: with engineScale 1.5, left 10 becomes 15, and
            // the angle stays as given.
            SelectRectF selectRectF = new SelectRectF();
            selectRectF.left = rectF.left * scale;
            selectRectF.top = rectF.top * scale;
            selectRectF.right = rectF.right * scale;
            selectRectF.bottom = rectF.bottom * scale;
            selectRectF.angle = rectF.angle;
            SelectShapeObjectNativeImpl.doShapeEdit(pSelectObject, type,selectRectF);
        }
    }

    @Override
    public float[] getSavePoints() {
        if(pSelectObject != 0){
            float[] points = SelectShapeObjectNativeImpl.getSavePoints(pSelectObject);
            // Every element is divided by engineScale into a new array, so with engineScale 2,
            // [40, 60] becomes [20, 30]. A null or empty array is returned unscaled, and a zero
            // pSelectObject gives null.
            if(points != null && points.length > 0){
                float[] pointList = new float[points.length];
                for(int i = 0; i < points.length; i++){
                    float scale = engineScale;
                    pointList[i] = points[i] /scale;
                }
                return pointList;
            }
            return points;
        }
        return null;
    }

}
