/*
 * Static native controls for recognized content, where every method takes a long handle.
 * addRecognizeData and initRecognizeData both take RecoGroupData arrays, and setStrokeChart takes
 * stroke chart data. Other methods switch beautify, group select and animations, and set formula
 * and sweep-light styling. Point hit tests are declared as a trio: startPointRecoData, then any
 * number of isPointRecoData calls, then finishPointRecoData.
 */
package com.galnolia.penengine.impl.natives.operate.edit;

import com.galnolia.penengine.sdk.operate.edit.RecoGroupData;
import com.galnolia.penengine.sdk.operate.edit.StrokeChartData;

public class RecoDataOptObjectNativeImpl {
    public static native void addRecognizeData(long handle, RecoGroupData[] datas);

    public static native void setStrokeChart(long handle, StrokeChartData[] datas);

    public static native void initRecognizeData(long handle, RecoGroupData[] datas);

    public static native void enableWirteBeautiful(long handle, boolean enable);

    /**
     * paramsId and paramsValues are separate arrays. Each value belongs to the id at the same
     * index.
     */
    public static native void setBeatifCorrectFactor(long handle, int[] paramsId, float[] paramsValues);

    public static native void enableGroupSelect(long handle, boolean enable);

    public static native void enableAnimation(long handle,int[] animations);

    public static native void startPointRecoData(long handle);

    /**
     * The method returns true or false for the canvas point x, y.
     */
    public static native boolean isPointRecoData(long handle, float x, float y);

    public static native void finishPointRecoData(long handle);

    public static native void setFormulaResultStyle(long handle, int textSize, int textColor);

    public static native void setSweepLightAlphaScale(long handle, float alphaScale);
}
