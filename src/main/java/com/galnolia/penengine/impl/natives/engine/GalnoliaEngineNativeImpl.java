/*
 * Static native control over the engine's life and global settings. createEngine takes an Android
 * Context, verify info and an error listener, and it returns a long. That long is the kind of
 * handle the other instance methods take first. Global ruler operators are made apart from the
 * engine: createGlobalRulerOperator returns a long, setGlobalRulerOperator attaches it and
 * destroyGlobalRulerOperator frees it. releaseEngine, createGlobalRulerOperator and enableJNILog
 * take no handle, so they act beyond a single engine.
 */
package com.galnolia.penengine.impl.natives.engine;

import android.content.Context;

import com.galnolia.penengine.sdk.engine.IErrorListener;
import com.galnolia.penengine.sdk.engine.ILogCallback;
import com.galnolia.penengine.sdk.engine.VerifyInfo;
import com.galnolia.penengine.sdk.operate.canvas.IGlobalRulerCustomCache;

public class GalnoliaEngineNativeImpl {

    public static native long createEngine(Context context, VerifyInfo info, IErrorListener listener);

    public static native void setGroupId(long handle, int groupId);

    public static native int getGroupId(long handle);

    public static native void setLogCallBack(long handle, ILogCallback callback);

    public static native void setEngineScale(long handle, float screenDensity);

    public static native void setCustomerCache(long handle, IGlobalRulerCustomCache cusCacheRef);

    public static native void setGlobalRulerOperator(long handle, long globalRulerOperator);

    public static native long createGlobalRulerOperator();

    public static native void destroyGlobalRulerOperator(long ptrAdd);

    /**
     * timeOut is an int passed straight to native code. Its unit is not set on the Java side.
     */
    public static native void waitForIdle(long handle, int timeOut);

    public static native void setLevel(long handle, int levelIndex);

    public static native void destroyEngine(long handle);

    public static native void releaseEngine();

    public static native String getEngineVersion(long handle);

    public static native void setLogPath(long handle, String path);

    /**
     * This is a static switch with no handle, so it can be called before any engine exists.
     */
    public static native void enableJNILog(boolean enable, String path);
}
