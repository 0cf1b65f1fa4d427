/*
 * Lists the bitmaps, curves and texts of a mixed selection. It fetches long arrays from
 * SelectMultiObjectNativeImpl and wraps each element, together with engineScale, in a new t, u or
 * w. The three getters differ only in the wrapper type and in how a null array is reported.
 */
package com.galnolia.penengine.impl.sdkimpl.operator.edit;

import com.galnolia.penengine.impl.natives.operate.edit.SelectMultiObjectNativeImpl;
import com.galnolia.penengine.sdk.data.IBitmap;
import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.local.t;
import com.galnolia.penengine.sdk.local.u;
import com.galnolia.penengine.sdk.local.w;
import com.galnolia.penengine.sdk.operate.edit.ISelectMultiObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中进行批量操作的所有对象
 */
public class SelectMultiObject extends SelectObject implements ISelectMultiObject {
    @Override
    public List<? extends IBitmap> getBitmapList() {
        // A null array gives null, and an empty array gives an empty list.
        long[] pointers = SelectMultiObjectNativeImpl.getBitmapList(pSelectObject);
        if(pointers!= null){
            List<t> uList = new ArrayList<>();
            for(int i = 0;i < pointers.length; i++){
                t bitmap = new t(pointers[i],engineScale) ;
                uList.add(bitmap);
            }
            return uList;
        }
        return null;
    }

    @Override
    public List<? extends ICurve> getCurveList() {
        // Follows the same pattern as getBitmapList: null stays null, and an empty array becomes
        // an empty list.
        long[] pointers = SelectMultiObjectNativeImpl.getCurveList(pSelectObject);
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
    public List<? extends IText> getTextList() {
        long[] pointers = SelectMultiObjectNativeImpl.getTextList(pSelectObject);
        // Unlike the bitmap and curve lists, a null array here still produces an empty list, so
        // this method never returns null.
        List<w> uList = new ArrayList<>();
        if(pointers != null) {
            for (int i = 0; i < pointers.length; i++) {
                w textBlock = new w(pointers[i], engineScale);
                uList.add(textBlock);
            }
        }
        return uList;
    }
}
