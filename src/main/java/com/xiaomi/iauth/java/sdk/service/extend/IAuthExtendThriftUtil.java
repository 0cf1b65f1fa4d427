/*
 * Holds per-request extra data for iauth in a thread-local slot. save records the app id and, when
 * present, the client IP, and getIAuthExtendReqInfo hands that data back exactly once. Both calls
 * must run on the same thread, with save called first.
 */
package com.xiaomi.iauth.java.sdk.service.extend;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在过滤器阶段，我们需要将一些用户自定义的字段值传入到iauth中。
 * 目前，这些字段有：客户端ip
 *
 */

public class IAuthExtendThriftUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(IAuthExtendThriftUtil.class);
    private static final ThreadLocal<IAuthExtendReqInfo> IAUTH_REQUEST_INFO_LOCAL = new ThreadLocal<IAuthExtendReqInfo>();

    private IAuthExtendThriftUtil() {

    }

    public static void save(long appId, Map attributes) {
        IAuthExtendReqInfo iAuthExtendReqInfo = new IAuthExtendReqInfo(appId);

        // Only the "ip" key is read, and its value is stored through toString; any other keys are
        // ignored.
        if (attributes != null && attributes.containsKey("ip")) {
            iAuthExtendReqInfo.setClientIp(attributes.get("ip").toString());
        }

        IAUTH_REQUEST_INFO_LOCAL.set(iAuthExtendReqInfo);
        LOGGER.debug("save extend request info success. appid:{}", appId);
    }

    public static IAuthExtendReqInfo getIAuthExtendReqInfo() {
        // Reading and then removing makes the value single-use: a second call on the same thread,
        // or a call with no prior save, yields null.
        IAuthExtendReqInfo iAuthExtendReqInfo = IAUTH_REQUEST_INFO_LOCAL.get();
        // 读取后，立即删除相关信息，防止重复读取
        IAUTH_REQUEST_INFO_LOCAL.remove();

        if (iAuthExtendReqInfo == null) {
            LOGGER.debug("cann't get extend request info from thread local.");
            return null;
        }

        return iAuthExtendReqInfo;
    }
}
