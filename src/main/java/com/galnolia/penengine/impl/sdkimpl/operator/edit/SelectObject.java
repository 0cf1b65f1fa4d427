/*
 * Wraps a native selection identified by pSelectObject. It forwards copy, delete, move, rotate,
 * scale, style, bitmap capture, data replacement and action calls to SelectObjectNativeImpl.
 * Coordinates cross the boundary through engineScale: offsets sent to native code are multiplied
 * by it, and the selection rectangle coming back is divided by it. Angles and scale factors pass
 * unchanged.
 */
package com.galnolia.penengine.impl.sdkimpl.operator.edit;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galnolia.penengine.impl.natives.operate.edit.SelectObjectNativeImpl;
import com.galnolia.penengine.sdk.data.IData;
import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.local.o;
import com.galnolia.penengine.sdk.local.t;
import com.galnolia.penengine.sdk.local.u;
import com.galnolia.penengine.sdk.local.w;
import com.galnolia.penengine.sdk.operate.edit.DataType;
import com.galnolia.penengine.sdk.operate.edit.ISelectObject;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

import java.util.List;

/**
 * 操作选中的对象的类，可通过本类进行一系列操作，比如旋转，缩放，复制，删除等等
 */
public class SelectObject implements ISelectObject{
    /**
     * Zero means there is no native selection. Every method declared in this class checks this
     * first and then does nothing, returns false, or returns a new SelectRectF. The field is
     * public and assigned from outside, and this class never releases it.
     */
    public long pSelectObject;//来源Native的指针
    /**
     * Divisor for coordinates coming from native code and multiplier for coordinates going to it.
     * The default of 1 leaves coordinates unchanged. It must be non-zero for getSelectRect to
     * return finite values.
     */
    public float engineScale = 1;

    @Override
    public SelectRectF getSelectRect() {
        if(pSelectObject != 0) {
            SelectRectF rect = SelectObjectNativeImpl.getSelectRect(pSelectObject);
            // A null or empty rectangle is returned exactly as it came from native code, without
            // scaling. Only a non-empty one is converted into a new SelectRectF.
            if (rect != null && !rect.isRectEmpty()) {
                float scale = engineScale;
                // Example: with engineScale 2 and a native left of 100, the caller sees left 50.
                // The angle is copied unchanged because it does not depend on scale.
                SelectRectF selectRectF = new SelectRectF();
                selectRectF.left = rect.left / scale;
                selectRectF.top = rect.top / scale;
                selectRectF.right = rect.right / scale;
                selectRectF.bottom = rect.bottom / scale;
                selectRectF.angle = rect.angle;
                return selectRectF;
            }
            return rect;
        }
        return new SelectRectF();
    }

    @Override
    public void replaceData(ListData listData, List<? extends IData> data) {
        if(pSelectObject != 0) {
            long[] pointers = null;
            // A null or empty list sends null to native code rather than an empty array.
            if (data != null && data.size() != 0) {
                pointers = new long[data.size()];
                // Slots line up with list indices. A null element, or one whose type is not
                // BITMAP, TEXT or LINE, leaves 0 in its slot; otherwise the element's a field is
                // stored. Each branch casts based on getType(), so an object that reports a type
                // but is not the matching class throws ClassCastException.
                for (int i = 0; i < data.size(); i++) {
                    IData iData = data.get(i);
                    if (iData != null) {
                        if (iData.getType() == DataType.BITMAP) {
                            t bitmap = (t) iData;
                            pointers[i] = bitmap.a;
                        } else if (iData.getType() == DataType.TEXT) {
                            w textBlock = (w) iData;
                            pointers[i] = textBlock.a;
                        }else if (iData.getType() == DataType.LINE) {
                            u line = (u) iData;
                            pointers[i] = line.a;
                        }
                    }
                }
            }
            SelectObjectNativeImpl.replaceData(pSelectObject, listData, pointers);
        }
    }

    @Override
    public void cancelAction() {
        if(pSelectObject != 0) {
            SelectObjectNativeImpl.cancelAction(pSelectObject);
        }
    }

    @Override
    public void doCopy() {
        if(pSelectObject != 0) {
            SelectObjectNativeImpl.doCopy(pSelectObject);
        }
    }

    @Override
    public void doDelete() {
        if(pSelectObject != 0) {
            SelectObjectNativeImpl.doDelete(pSelectObject);
        }
    }

    @Override
    public void doMove(float dx, float dy) {
        if(pSelectObject != 0) {
            // Example: with engineScale 2, doMove(10, 5) sends 20 and 10 to native code, which is
            // the inverse of the division in getSelectRect.
            SelectObjectNativeImpl.doMove(pSelectObject, dx * engineScale, dy * engineScale);
        }
    }

    @Override
    public void doRotate(float dx, float dy, float dAngle) {
        if(pSelectObject != 0) {
            // Only dx and dy are multiplied; dAngle is passed as given.
            SelectObjectNativeImpl.doRotate(pSelectObject, dx * engineScale, dy * engineScale, dAngle);
        }
    }

    @Override
    public void doRotateAndScale(float dx, float dy, float dAngle, float dScale) {
        if(pSelectObject != 0) {
            // dAngle and dScale pass unchanged, and only the two offsets are scaled.
            SelectObjectNativeImpl.doRotateAndScale(pSelectObject, dx * engineScale, dy * engineScale, dAngle,dScale);
        }
    }

    @Override
    public void doScale(float dx, float dy, float dScale) {
        if(pSelectObject != 0) {
            // dScale is forwarded as given, while dx and dy are multiplied by engineScale.
            SelectObjectNativeImpl.doScale(pSelectObject, dx * engineScale, dy * engineScale, dScale);
        }
    }

    @Override
    public void finishSelect() {
        if(pSelectObject != 0) {
            SelectObjectNativeImpl.finishSelect(pSelectObject);
        }
    }

    @Override
    public void getSelectBitmap(Bitmap bitmap, Rect rect) {
        if(pSelectObject != 0) {
            // Native code receives the Rect returned by o.a(engineScale, rect), not rect itself.
            // The bitmap is passed as given.
            Rect dif = o.a(engineScale, rect);
            SelectObjectNativeImpl.getSelectBitmap(pSelectObject, bitmap, dif);
        }
    }

    @Override
    public boolean hasOutLinePath() {
        if(pSelectObject != 0) {
            return SelectObjectNativeImpl.hasOutLinePath(pSelectObject);
        }
        return false;
    }

    @Override
    public void setSelectCurveStyle(int color, PenProp color1) {
        if(pSelectObject != 0) {
            SelectObjectNativeImpl.setSelectCurveStyle(pSelectObject, color, color1);
        }
    }

    @Override
    public void startAction() {
        if(pSelectObject != 0) {
            SelectObjectNativeImpl.startAction(pSelectObject);
        }
    }

    @Override
    public void stopAction() {
        // Forwards to SelectObjectNativeImpl.endAction, so stopAction on this side corresponds to
        // endAction on the native side.
        if(pSelectObject != 0){
            SelectObjectNativeImpl.endAction(pSelectObject);
        }
    }
}
