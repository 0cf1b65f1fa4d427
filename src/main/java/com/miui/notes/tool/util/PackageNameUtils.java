/*
 * Decodes two Base64 constants into package-name strings each time it is asked. One decoded value
 * is compared with a name the caller passes in, and the other is returned as is. A decoding
 * failure is logged and becomes false or an empty string rather than an exception.
 */
package com.miui.notes.tool.util;

import com.miui.common.tool.Logger;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

public class PackageNameUtils {
    private static final String TAG = "PackageNameUtils";
    private static final String WECHAT_ENCODED_PACKAGE_NAME = "Y29tLnRlbmNlbnQubW0=";
    private static final String BAIDU_SEARCH_ENCODED_PACKAGE_NAME = "Y29tLmJhaWR1LnNlYXJjaGJveA==";

    /**
     * Returns true only when the decoded constant equals packageName exactly; Objects.equals makes
     * a null packageName compare as false. A decode exception leaves the result false.
     */
    public static boolean isWechatPackage(String packageName) {
        boolean isWechat = false;
        try {
            byte[] decodedBytes = Base64.getDecoder().decode(WECHAT_ENCODED_PACKAGE_NAME);
            String decodedPackageName = new String(decodedBytes, StandardCharsets.UTF_8);
            isWechat = Objects.equals(decodedPackageName, packageName);
            Logger.INSTANCE.d(TAG, "isWechatPackage " + isWechat);
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "isWechatPackage error, e: " + e);
        }
        return isWechat;
    }

    /**
     * Decodes the second constant as UTF-8 on every call; if decoding throws, the empty string set
     * above is returned, so an empty result marks failure.
     */
    public static String getDecodedBaiduSearchPackageName() {
        String baiduSearchPackageName = "";
        try {
            byte[] decodedBytes = Base64.getDecoder().decode(BAIDU_SEARCH_ENCODED_PACKAGE_NAME);
            baiduSearchPackageName = new String(decodedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "getDecodedBaiduSearchPackageName error, e: " + e);
        }
        return baiduSearchPackageName;
    }
}
