/*
 * Loads a class by name, creates it through its public no-arg constructor and returns the
 * ServerInfo it supplies. A new instance is created on every call.
 */
package com.xiaomi.iauth.java.sdk.utils;

import com.xiaomi.iauth.java.sdk.common.ServerInfo;

public class ServerInfoLoaderManager {
    private ServerInfoLoaderManager() {
    }

    public static ServerInfo getServerInfo(String className) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        Class<?> clazz = Class.forName(className);
        // A class that does not implement ServerInfoLoaderInterface fails here with
        // ClassCastException, which is not among the declared exceptions.
        ServerInfoLoaderInterface serverInfoLoaderInterface = (ServerInfoLoaderInterface) clazz.newInstance();
        return serverInfoLoaderInterface.getServerInfo();
    }
}
