/*
 * Extends the curve selection with recognition results. Error texts and a formula text are fetched
 * from SelectRecoObjectNativeImpl as long values and wrapped in new f0 objects with engineScale. A
 * replacement f0 can be sent back, error data can be discarded, and the native type code is mapped
 * to a RecoDataType, with Beautiful as the fallback.
 */
package com.galnolia.penengine.impl.sdkimpl.operator.edit;

import com.galnolia.penengine.impl.natives.operate.edit.SelectRecoObjectNativeImpl;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.local.f0;
import com.galnolia.penengine.sdk.operate.edit.ISelectRecoObject;
import com.galnolia.penengine.sdk.operate.edit.RecoDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中进行批量操作的Reco对象
 */
public class SelectRecoObject extends SelectCurveObject implements ISelectRecoObject {

    @Override
    public void replaceErrorData(IText data) {
        // Only an f0 instance with a non-zero a field is forwarded. Any other IText, including
        // null, is ignored without an error.
        if(data instanceof f0){
            long pPointer = ((f0) data).a;
            if(pPointer != 0) {
                SelectRecoObjectNativeImpl.replaceErrorData(pSelectObject, pPointer);
            }
        }
    }

    @Override
    public void discardErrorData() {
        if(pSelectObject != 0) {
            SelectRecoObjectNativeImpl.discardErrorData(pSelectObject);
        }
    }

    @Override
    public List<? extends IText> getErrorText() {
        // A null or empty array gives null, never an empty list.
        long[] pointers = SelectRecoObjectNativeImpl.getErrorText(pSelectObject);
        if(pointers != null && pointers.length != 0){
            List<f0> uList = new ArrayList<>();
            for(int i = 0; i < pointers.length; i++){
                f0 textBlock = new f0(pointers[i], engineScale);
                uList.add(textBlock);
            }
            return uList;
        }
        return null;
    }

    @Override
    public IText getFormulaText() {
        if(pSelectObject != 0) {
            long pFormulaText = SelectRecoObjectNativeImpl.getFormulaText(pSelectObject);
            // A zero value from native code means there is no formula text, so null is returned
            // instead of an f0 wrapping zero.
            if(pFormulaText != 0){
                return new f0(pFormulaText,engineScale);
            }
        }
        return null;
    }

    @Override
    public RecoDataType getRecoType() {
        // Beautiful is the default. It is returned when pSelectObject is zero, when the native
        // code equals Beautiful's value, and when the code matches none of the listed constants.
        RecoDataType floatType = RecoDataType.Beautiful;
        if(pSelectObject != 0) {
            int type = SelectRecoObjectNativeImpl.getRecoType(pSelectObject);
            // Each remaining constant is compared by its value field in the order written, and the
            // first match wins.
            if(type != floatType.value){
                if(type == RecoDataType.Error.value){
                    floatType = RecoDataType.Error;
                }else if(type == RecoDataType.Recognize.value){
                    floatType = RecoDataType.Recognize;
                }else if(type == RecoDataType.Formula_Math.value){
                    floatType = RecoDataType.Formula_Math;
                }else if(type == RecoDataType.Formula_Chem.value){
                    floatType = RecoDataType.Formula_Chem;
                }else if(type == RecoDataType.Drawing.value){
                    floatType = RecoDataType.Drawing;
                }else if(type == RecoDataType.Structure.value){
                    floatType = RecoDataType.Structure;
                }
            }
        }
        return floatType;
    }
}
