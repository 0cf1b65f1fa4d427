/*
 * Adds curve and formula queries to the selection wrapper. SelectCurveObjectNativeImpl returns
 * arrays of long values, and each element is wrapped in a new u or f0 built with the shared
 * engineScale, so every call yields fresh objects. The formula methods return null or false when
 * pSelectObject is zero.
 */
package com.galnolia.penengine.impl.sdkimpl.operator.edit;

import com.galnolia.penengine.impl.natives.operate.edit.SelectCurveObjectNativeImpl;
import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.local.f0;
import com.galnolia.penengine.sdk.local.u;
import com.galnolia.penengine.sdk.operate.edit.ISelectCurveObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中进行批量操作的Curve对象
 */
public class SelectCurveObject extends SelectObject implements ISelectCurveObject {

    @Override
    public List<? extends ICurve> getCurveList() {
        // A null array gives null, while an empty array gives an empty list.
        long[] pointers = SelectCurveObjectNativeImpl.getCurveList(pSelectObject);
        if(pointers!= null){
            List<u> uList = new ArrayList<>();
            for(int i = 0;i < pointers.length; i++){
                u line = new u(pointers[i],engineScale) ;
                uList.add(line);
            }
            return uList;
        }
        return null;
    }

    @Override
    public List<IText> getFormulasText() {
        if(pSelectObject != 0){
            long[] longs = SelectCurveObjectNativeImpl.getFormulasText(pSelectObject);
            // Both a null and an empty array give null here, so a caller cannot tell "no formulas"
            // apart from "no native object".
            if(longs != null && longs.length > 0){
                List<IText> lines = new ArrayList<>(longs.length);
                for(int i = 0; i < longs.length; i++){
                    f0 line = new  f0(longs[i],engineScale);
                    lines.add(line);
                }
                return lines;
            }
        }
        return null;
    }

    @Override
    public boolean isCompleteFormulas() {
        if(pSelectObject != 0){
            return SelectCurveObjectNativeImpl.isCompleteFormulas(pSelectObject);
        }
        return false;
    }
}
