/*
 * Supplies the ServerInfo that ServerInfoLoaderManager obtains after creating an implementation
 * from its class name.
 */
package com.xiaomi.iauth.java.sdk.utils;

import com.xiaomi.iauth.java.sdk.common.ServerInfo;

/**
 * 开放者实现并给出实现方法的路径加载类
 */
public interface ServerInfoLoaderInterface {
    ServerInfo getServerInfo();
}
