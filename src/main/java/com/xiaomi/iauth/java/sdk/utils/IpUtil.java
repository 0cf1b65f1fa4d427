/*
 * Picks the client address of a servlet request from forwarding headers before the peer address.
 */
package com.xiaomi.iauth.java.sdk.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class IpUtil {

    /**
     * The client address: the first X-Forwarded-For entry, then X-Real-IP, then the peer address.
     */
    public static String getIp(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        // A blank header or one reading "unknown" in any case is skipped and the next source is
        // tried.
        if (StringUtils.isNotBlank(forwarded) && !"unknown".equalsIgnoreCase(forwarded.trim())) {
            // For "a, b" the first entry "a" is returned, trimmed.
            return forwarded.split(",")[0].trim();
        }
        String realIp = request.getHeader("X-Real-IP");
        if (StringUtils.isNotBlank(realIp) && !"unknown".equalsIgnoreCase(realIp.trim())) {
            return realIp.trim();
        }
        return request.getRemoteAddr();
    }
}
