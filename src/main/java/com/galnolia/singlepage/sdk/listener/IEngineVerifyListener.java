package com.galnolia.singlepage.sdk.listener;

/**
 * @Description: 引擎能力校验监听器
 */
public interface IEngineVerifyListener {

    /**
     * Only this code means success. Any other errorCode passed to onVerify comes with an errorMsg.
     */
    int VERIFY_SUCCESS = 0;

    /**
     *
     * @param errorCode 错误码  VERIFY_SUCCESS为成功
     * @param errorMsg  错误信息
     */
    void onVerify(int errorCode, String errorMsg);
}
