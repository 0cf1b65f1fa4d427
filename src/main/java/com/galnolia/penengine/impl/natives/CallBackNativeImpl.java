/*
 * Declares eight native initialisation hooks, one per callback type, that the JNI layer
 * implements.
 */
package com.galnolia.penengine.impl.natives;

/**
 * 回调jni的相关代码
 */
public class CallBackNativeImpl {

    public static native void iCanvasCallBack_initId();

    public static native void iDataAccessCallBack_initId();

    public static native void iEditCallBack_initId();

    public static native void iEngineCallBack_initId();

    public static native void iExtraDataListener_initId();

    public static native void onProgressListener_initId();

    public static native void iGlobalRulerListener_initId();

    public static native void iLogCallback_initId();

    /**
     * Calls each of the eight hooks once, starting with the engine hook and ending with the log
     * hook, in an order that differs from declaration order. The native library must already be
     * loaded, or the first call throws UnsatisfiedLinkError.
     */
    public static void initCallbacksId(){
        CallBackNativeImpl.iEngineCallBack_initId();

        CallBackNativeImpl.iCanvasCallBack_initId();

        CallBackNativeImpl.iEditCallBack_initId();

        CallBackNativeImpl.iDataAccessCallBack_initId();

        CallBackNativeImpl.iExtraDataListener_initId();

        CallBackNativeImpl.onProgressListener_initId();

        CallBackNativeImpl.iGlobalRulerListener_initId();

        CallBackNativeImpl.iLogCallback_initId();
    }
}
