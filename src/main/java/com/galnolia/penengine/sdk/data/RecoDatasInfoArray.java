/*
 * Keeps a native pointer, a status, an engineScale and a finish flag, and passes them to native
 * calls that create, read and destroy recognition data.
 */
package com.galnolia.penengine.sdk.data;

public class RecoDatasInfoArray {
    public long nativePtr = 0L;
    public float engineScale = 1.0f;
    public int status = 0;
    public boolean finish = false;

    public static native void initId();

    /**
     * nativePtr and status are read at call time, with needProduct fixed to false; the returned
     * long is what destroyRecoData expects.
     */
    public long createRecoData(int[] convert2Curve) {
        return nativeCreateRecoData(nativePtr, status, convert2Curve, false);
    }

    /**
     * Zero is skipped and never passed to native code.
     */
    public void destroyRecoData(long pRecoData) {
        if (pRecoData != 0L) {
            nativeDestroyRecoData(pRecoData);
        }
    }

    public boolean isFinish() {
        return finish;
    }


    public final native long nativeCreateRecoData(long nativePtr, int status, int[] convert2Curve, boolean needProduct);

    public final native void nativeDestroyRecoData(long pRecoData);

    public final native RecoDatasInfo[] nativeReadData(long pRecoData, float engineScale);

    public RecoDatasInfo[] readData() {
        return nativeReadData(nativePtr, engineScale);
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setNativePtr(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
