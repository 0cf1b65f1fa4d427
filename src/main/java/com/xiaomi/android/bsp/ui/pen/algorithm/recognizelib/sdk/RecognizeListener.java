/*
 * Receives load outcomes: onError with an error code, onSuccess without one.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.recognizelib.sdk;

/**
 * 识别引擎加载结果的回调，按注册时的线程 id 区分引擎
 */
public interface RecognizeListener {
    void onError(long threadId, int error);

    void onSuccess(long threadId);
}
