/*
 * Computes Base64-encoded HMAC-SHA1 request signatures. The public genSignature drops parameters
 * whose names start with "_" and sorts the rest by name in a TreeMap. The private overload then
 * joins the upper-cased method, the resource and key=value pairs with "&" and signs that text with
 * the access secret as the key. For example, method "get", resource "/a" and params b=2, a=1 give
 * the signed text "GET&/a&a=1&b=2".
 */
package com.xiaomi.iauth.java.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;

public class SignUtil {
    private SignUtil() {
    }

    /**
     * strKeyX is the message and strKeyY is the HMAC key, both encoded as UTF-8 bytes.
     */
    private static byte[] sign(String algorithm, String strKeyX, String strKeyY)
            throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(strKeyY.getBytes("utf-8"), algorithm));
        byte[] input = strKeyX.getBytes("utf-8");
        return mac.doFinal(input);
    }

    private static String signToBase64(String algorithm, String strKeyX, String strKeyY)
            throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        byte[] srcByte = sign(algorithm, strKeyX, strKeyY);
        return Base64.encode(srcByte);
    }

    private static String genSignature(String requestMethod, String resource,
                                       SortedMap<String, String> params, String accessSecret,
                                       Set<String> ignoreKeys)
            throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {
        List<String> arg = new ArrayList<String>();
        // A blank method or resource is left out entirely rather than adding an empty segment, so
        // "" and null sign the same text.
        if (StringUtils.isNotBlank(requestMethod)) {
            arg.add(requestMethod.toUpperCase());
        }
        if (StringUtils.isNotBlank(resource)) {
            arg.add(resource);
        }
        if (params != null && CollectionUtils.isNotEmpty(params.keySet())) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                boolean ignore = ignoreKeys != null && ignoreKeys.contains(entry.getKey());
                // Entries with a null value, or whose key is in ignoreKeys (null meaning none),
                // add no segment at all.
                if (entry.getValue() == null || ignore) {
                    continue;
                }
                arg.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
            }
        }
        return signToBase64("HmacSHA1", StringUtils.join(arg.toArray(), "&"), accessSecret);
    }

    public static String genSignature(String httpMethod, String resource, List<NameValuePair> params,
                                      String accessSecret)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException {
        TreeMap<String, String> requestParams = new TreeMap<String, String>();
        // A null params list throws NullPointerException here. With duplicate names, the later
        // value overwrites the earlier one in the TreeMap.
        for (NameValuePair param : params) {
            String name = param.getName();
            if (name.startsWith("_")) {
                continue;
            }
            requestParams.put(name, param.getValue());
        }
        return genSignature(httpMethod, resource, requestParams, accessSecret, null);
    }
}
