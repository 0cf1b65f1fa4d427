/*
 * Static native getters that read one curve's pen type, alpha, color, saved width, shape id,
 * recognition id and saved points through a long handle. getCurveData returns the whole curve as
 * one CurveData object. The class keeps no Java state, so every value comes straight from native
 * code on each call.
 */
package com.galnolia.penengine.impl.natives.data;

import com.galnolia.penengine.impl.sdkimpl.data.CurveData;

public class CurveDataNativeImpl {
    public static native int getPenType(long handle);

    public static native int getAlpha(long handle);

    public static native int getCurveColor(long handle);

    public static native float getCurveSaveWidth(long handle);

    public static native int getShapeId(long handle);

    public static native int getRecoId(long handle);

    public static native long[] getSavePoints(long handle);

    public static native CurveData getCurveData(long handle);

}
