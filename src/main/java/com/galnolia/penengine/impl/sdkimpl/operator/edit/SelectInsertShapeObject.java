/*
 * Reads and edits the shape style, control data, features, flag and frame of the selection through
 * SelectShapeObjectNativeImpl. Every method checks pSelectObject first. When it is zero, the
 * getters return null (or SHAPE_FLAG_NORMAL for the flag) and the setters do nothing. Values pass
 * between caller and native code as given, without the engineScale conversion that SelectObject
 * applies to moves.
 */
package com.galnolia.penengine.impl.sdkimpl.operator.edit;

import android.graphics.PointF;

import com.galnolia.penengine.impl.natives.operate.edit.SelectShapeObjectNativeImpl;
import com.galnolia.penengine.sdk.operate.edit.IEditSelectInsertShapeObject;
import com.galnolia.penengine.sdk.operate.edit.InsertShapeParam;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.edit.ShapeEditType;
import com.galnolia.penengine.sdk.operate.edit.ShapeFlag;

/**
 * SelectInsertShapeObject 为动态修改选中对象的Shape数据
 */
public class SelectInsertShapeObject extends SelectObject implements IEditSelectInsertShapeObject {

    @Override
    public InsertShapeParam getSelectShapeStyle() {
        if(pSelectObject != 0){
            return SelectShapeObjectNativeImpl.getSelectShapeStyle(pSelectObject);
        }
        return null;
    }

    @Override
    public float[] getShapeControlData() {
        if(pSelectObject != 0){
            return SelectShapeObjectNativeImpl.getShapeControlData(pSelectObject);
        }
        return null;
    }

    @Override
    public float[] getShapeFeatures() {
        if(pSelectObject != 0){
            return SelectShapeObjectNativeImpl.getShapeFeature(pSelectObject);
        }
        return null;
    }

    @Override
    public ShapeFlag getShapeFlag() {
        if(pSelectObject != 0){
            int flag = SelectShapeObjectNativeImpl.getShapeFlag(pSelectObject);
            // Scans ShapeFlag.values() in declaration order and returns the first constant whose
            // getValue() equals the native int. When none matches, the loop ends and
            // SHAPE_FLAG_NORMAL is returned, so the result is never null.
            for(ShapeFlag curFlag: ShapeFlag.values()) {
                if(curFlag.getValue() == flag) {
                    return curFlag;
                }
            }
        }
        return ShapeFlag.SHAPE_FLAG_NORMAL;
    }

    @Override
    public void updateSelectShapeStyle(InsertShapeParam param) {
        if(pSelectObject != 0){
            SelectShapeObjectNativeImpl.updateSelectShapeStyle(pSelectObject, param);
        }
    }

    @Override
    public void updateShapeControlPoint(PointF points) {
        // A null point is ignored, so the call is dropped instead of passing null to native code.
        if(pSelectObject != 0 && points != null){
            SelectShapeObjectNativeImpl.updateShapeControlData(pSelectObject, points);
        }
    }

    @Override
    public void updateShapeFeatures(int[] style1, float[] features) {
        // style1 and features are forwarded together, with no null or length check here.
        if(pSelectObject != 0){
            SelectShapeObjectNativeImpl.updateShapeFeature(pSelectObject, style1, features);
        }
    }

    @Override
    public void updateShapeFrame(ShapeEditType operType, SelectRectF rectF) {
        if(pSelectObject != 0){
            // operType is dereferenced for its value, so a null operType throws
            // NullPointerException. rectF is forwarded as the same reference, even when it is
            // null.
            int type = operType.value;
            SelectShapeObjectNativeImpl.updateShapeFrame(pSelectObject, type,rectF);
        }
    }

}
