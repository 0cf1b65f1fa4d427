/*
 * Creates the configured fallback handler by class name through its no-argument constructor and
 * turns reflective failures into IAuthSDKException. A missing class, or one that is not a
 * FallbackHandler, maps to SERVICE_FALLBACK_NOT_FOUND. A class that cannot be instantiated or
 * accessed maps to SERVICE_FALLBACK_EXEC_ERROR.
 */
package com.xiaomi.iauth.java.sdk.service.fallback;

import com.xiaomi.iauth.java.sdk.exception.IAuthSDKException;
import com.xiaomi.iauth.java.sdk.exception.SDKErrorCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 降级框架 加载初始化方法
 */
public class FallbackManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(FallbackManager.class);

    private FallbackManager() {
    }

    /**
     * 加载初始化方法  如果没有配置会直接抛出错误
     */
    public static FallbackHandler loadFallbackClass(String serviceName) throws IAuthSDKException {

        try {
            // serviceName must be a fully qualified class name; the cast is the step where a type
            // that is not a FallbackHandler fails.
            return (FallbackHandler) Class.forName(serviceName).newInstance();
        } catch (ClassNotFoundException e) {
            LOGGER.error(" {} class not found", serviceName, e);
            throw new IAuthSDKException(SDKErrorCode.SERVICE_FALLBACK_NOT_FOUND, "找不到降级类");
        } catch (ClassCastException e) {
            LOGGER.error(" class cast fail", e);
            throw new IAuthSDKException(SDKErrorCode.SERVICE_FALLBACK_NOT_FOUND, "找不到降级类");
        } catch (InstantiationException e) {
            LOGGER.error(" Instantiation failed", e);
            throw new IAuthSDKException(SDKErrorCode.SERVICE_FALLBACK_EXEC_ERROR, e.getMessage());
        } catch (IllegalAccessException e) {
            LOGGER.error(" IllegalAccess", e);
            throw new IAuthSDKException(SDKErrorCode.SERVICE_FALLBACK_EXEC_ERROR, e.getMessage());
        }
    }
}
