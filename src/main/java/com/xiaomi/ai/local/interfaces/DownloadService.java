package com.xiaomi.ai.local.interfaces;

import com.xiaomi.ai.local.interfaces.download.DownloadCallBack;

/**
 * Callbacks are keyed by configuration name. registerWithValidate does nothing unless an
 * implementation overrides it, so by default no validation runs.
 */
public interface DownloadService {
    /**
     * 注册配置项的下载回调。
     *
     * @param name 配置项名称
     * @param callBack 下载后回调
     */
    void register(String name, DownloadCallBack callBack);


    /**
     * 注册配置项的下载回调，并附带文件校验。默认不做任何处理。
     *
     * @param name 配置项名称
     * @param callBack 下载后回调
     * @param validate 校验回调
     */
    default void registerWithValidate(String name, DownloadCallBack callBack, ScriptValidate validate) {}

    /**
     * 返回配置项在本地的存储位置。
     *
     * @param name 配置项名称
     * @return 文件在本地存储位置
     */
    String getConfigPath(String name);

    /**
     * 下载文件。
     *
     * @param url 下载地址
     * @param callBack 下载后回调
     */
    void download(String url, DownloadCallBack callBack);
}
