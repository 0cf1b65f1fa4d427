/*
 * Static bridge into the native library "ksp-recognize-lib", which is loaded once when the class
 * is initialized, before any method here can run. Every method is a native call. Callers configure
 * the engine, feed stroke points one by one or whole lines, trigger recognition, and read results
 * through GetContent or the registered callbacks. Engine state lives on the native side and is
 * shared by all callers of these static methods.
 */
package com.telsario.recognizelib.text;

import android.content.res.AssetManager;

import com.telsario.recognizelib.impl.LocalResultPage;

public class Recognize {
	static {System.loadLibrary("ksp-recognize-lib");}

	// 开始识别引擎
	public static native int startEngineWithJson(String jsonstring);

	public static native void setLayoutModel(int model);
	public static native void setRecognizModel(int model);

	public static native long AddRecognizePoint(float x, float y, int pointtype,
												   long timeStamp, long curLineId);

	/**
	 * Sends a whole stroke as one float array instead of one AddRecognizePoint call per point.
	 */
	public static native long AddRecognizeLine(float[] pointArray, long lastTimeStamp);

	public static native LocalResultPage GetContent();

	public static native boolean WaitForIdle();

	public static native int updateRecognizeWord(int nCandIndex, String szUTF8BestLabel);

	/**
	 * The result comes back through callback.onAssociate or callback.onError, not as a return
	 * value.
	 */
	public static native void PerformCompletionOnString(String in, AssociateCallback callback);

	//设置单字识别的手写结果回调函数
	public static native void setHwrResultCallback(CandidateCallback callback);

	//设置持续手写识别的回调函数
	public static native int setPageRecoCB(PageRecognizeCallback pageRecoCB);

	/**
	 * Takes an int flag rather than a boolean, passed through to native code unchanged.
	 */
	public static native int setRecognizingAfterLineAdd(int isRecognizingAfterLineAdd);

	public static native int doRecognize();

	public static native int resetRecognize();

	public static native void setRecognizeBasePath(String basePath);

	public static native void setAssetsManager(AssetManager assetsMgr);

	public static native void setAutoInputByteMode(boolean autoInputByteMode);

	public static native int saveLogEnabled(int saveLogEnalbe);

	public static native int setWordSegTimeout(long wordSegTimeout);

	public static native int stopRecognizeEngine();

	public static native void setLogBasePath(String basePath);

}
