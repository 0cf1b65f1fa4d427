package com.xiaomi.iauth.java.sdk.utils;

import com.xiaomi.iauth.java.sdk.common.AppInfo;

/**
 * 应用配置加载接口
 */
public interface AppLoaderInterface {
    /**
     * @return 返回appInfo的Java对象
     */
    AppInfo getAppInfo();
}
