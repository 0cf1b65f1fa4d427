/*
 * A selection of mixed content that exposes its texts, curves and bitmaps as three wildcard-typed
 * lists. Callers can read elements from these lists but cannot add any except null.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.IBitmap;
import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IText;

import java.util.List;

public interface ISelectMultiObject extends ISelectObject {
    List<? extends IText> getTextList();

    List<? extends ICurve> getCurveList();

    List<? extends IBitmap> getBitmapList();
}
