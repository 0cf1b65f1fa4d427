/*
 * Holds a native pointer, a state value, and pointers with lengths for x, y, t, action and stroke
 * arrays. createCurveData hands nativePtr and state to native code, and destroyCurveData frees the
 * five array pointers.
 */
package com.galnolia.penengine.sdk.data;

public class CurveDataArray {
    public long nativePtr = 0L;
    public int state = 0;
    public boolean bFinish = false;
    public long xPtr = 0;
    public long yPtr = 0;
    public long tPtr = 0;
    public long actionPtr = 0;
    public long pointsLen = 0;
    public long strokePtr = 0;
    public long strokesLen = 0;

    public static native void initId();

    /**
     * Same as passing needProduct false. nativePtr and state are read at call time, so
     * setNativePtr has to come first.
     */
    public void createCurveData(int[] touchTypes) {
        nativeCreateCurveData(nativePtr, state, touchTypes, false);
    }

    public void createCurveData(int[] touchTypes, boolean needProduct) {
        nativeCreateCurveData(nativePtr, state, touchTypes, needProduct);
    }

    public void destroyCurveData() {
        nativeDeleteFloatArray(xPtr);
        nativeDeleteFloatArray(yPtr);
        nativeDeleteFloatArray(tPtr);
        nativeDeleteIntArray(actionPtr);
        nativeDeleteIntArray(strokePtr);
    }

    public final native void nativeCreateCurveData(long nativePtr, int state, int[] touchTypes, boolean needProduct);

    public final native void nativeDeleteFloatArray(long pFloat);

    public final native void nativeDeleteIntArray(long pInt);

    public void setNativePtr(long nativePtr){
        this.nativePtr = nativePtr;
    }

}
