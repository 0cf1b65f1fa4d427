/*
 * Builds an AppInfo from a loader class named by its fully qualified name. getAppInfo loads the
 * class by reflection, creates it through its no-argument constructor, casts it to
 * AppLoaderInterface and returns that loader's result. Each reflection failure is logged and
 * turned into an IAuthSDKException.
 */
package com.xiaomi.iauth.java.sdk.utils;

import com.xiaomi.iauth.java.sdk.common.AppInfo;
import com.xiaomi.iauth.java.sdk.exception.IAuthSDKException;
import com.xiaomi.iauth.java.sdk.exception.SDKErrorCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过APPLoaderClass的全命名返回AppInfo
 */
public class AppInfoLoaderManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(AppInfoLoaderManager.class);
    private AppInfoLoaderManager() {
    }

    public static AppInfo getAppInfo(String className) throws IAuthSDKException {
        try {
            Class<?> loaderClass = Class.forName(className);
            // The class needs an accessible no-argument constructor. A class that does not
            // implement AppLoaderInterface fails this cast and is reported with the same not-found
            // code as a missing class.
            AppLoaderInterface loader = (AppLoaderInterface) loaderClass.newInstance();
            return loader.getAppInfo();
        } catch (ClassNotFoundException e) {
            LOGGER.error(className + " class not found", e);
            throw new IAuthSDKException(SDKErrorCode.APPINFO_LOADER_NOT_FOUND, "找不到类");
        } catch (ClassCastException e) {
            LOGGER.error("class cast failed", e);
            throw new IAuthSDKException(SDKErrorCode.APPINFO_LOADER_NOT_FOUND, "找不到类");
        } catch (InstantiationException e) {
            LOGGER.error(" Instantiation failed", e);
            throw new IAuthSDKException(SDKErrorCode.APPINFO_LOADER_EXEC_ERROR, e.getMessage());
        } catch (IllegalAccessException e) {
            LOGGER.error(" IllegalAccess ", e);
            throw new IAuthSDKException(SDKErrorCode.APPINFO_LOADER_EXEC_ERROR, e.getMessage());
        }
    }
}
