/*
 * Completion callback whose flag tells whether recognition exceeded its limit.
 */
package com.galnolia.singlepage.sdk.listener;

/**
 * 本地识别回调接口，用于识别完成之后将数据转换为纯文本数据
 */
public interface IMixtureRecognizeCallback {
    void onCompleted(boolean isExceededLimit);
}
