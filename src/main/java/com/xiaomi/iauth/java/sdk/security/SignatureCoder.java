/*
 * Builds request signatures by joining an upper-cased method, a path, sorted key=value pairs and a
 * secret key with "&", then passing the string through Coder.encryptSHA and Coder.encryptBASE64.
 * The shorter overloads reach the five-argument genSignature by supplying a null method and path
 * or a default ignore set holding "_nonce". genServiceSignature first filters the name/value pairs
 * and sorts them.
 */
package com.xiaomi.iauth.java.sdk.security;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 签名计算类
 * 
 */
public class SignatureCoder {

    private static final String UTF8 = "UTF-8";
    private static final Logger LOGGER = LoggerFactory.getLogger(SignatureCoder.class);

    private SignatureCoder() {
    }

    /**
     * 计算签名
     * 
     * @param params 待签名参数值
     * @param secKey 秘钥
     * @return 计算后的签名
     */
    public static String genSignature(SortedMap<String, String> params, String secKey) {
        return genSignature(null, null, params, secKey);
    }

    /**
     * 计算签名
     * 
     * @param method 用于计算签名的method 可以为空
     * @param path 用于计算签名的path 可以为空
     * @param params 待签名参数值
     * @param secKey 秘钥
     * @return 计算后的签名
     */
    public static String genSignature(String method, String path, SortedMap<String, String> params, String secKey) {
        // A new set is built on every call, so the default is never shared between callers.
        Set<String> signIgnoredParamNames = new HashSet<String>();
        signIgnoredParamNames.add("_nonce");
        return genSignature(method, path, params, secKey, signIgnoredParamNames);
    }

    /**
     * 计算签名
     * 
     * @param method 用于计算签名的method 可以为空
     * @param path 用于计算签名的path 可以为空
     * @param params 待签名参数值
     * @param secKey 秘钥
     * @param signIgnoredParamNames 在计算签名的时候忽略的参数值
     * @return 计算后的签名
     */
    public static String genSignature(String method, String path, SortedMap<String, String> params, String secKey,
            Set<String> signIgnoredParamNames) {
        // Parts go in a fixed order (method, path, params, key), so signer and verifier must agree
        // on all of them. For example, "get", "/a", {_nonce=9, a=1, b=2} and key "k" join to
        // "GET&/a&a=1&b=2&k".
        final List<String> kvs = new ArrayList<String>();

        if (StringUtils.isNotBlank(method)) {
            kvs.add(method.toUpperCase());
        }

        if (StringUtils.isNotBlank(path)) {
            kvs.add(path);
        }

        if (params != null && CollectionUtils.isNotEmpty(params.keySet())) {
            // The SortedMap's iteration order fixes the parameter order; a TreeMap gives keys in
            // natural string order.
            for (Map.Entry<String, String> param : params.entrySet()) {
                boolean ignored = signIgnoredParamNames != null && signIgnoredParamNames.contains(param.getKey());
                // Null values and ignored names are dropped, while an empty value still adds
                // "name=".
                if (param.getValue() != null && !ignored) {
                    kvs.add(String.format("%s=%s", param.getKey(), param.getValue()));
                }
            }
        }

        // A blank key is left out, so the signature then covers only the request parts.
        if (StringUtils.isNotBlank(secKey)) {
            kvs.add(secKey);
        }

        final String resultContent = StringUtils.join(kvs.toArray(), "&");

        final String calcSign = genSHA1Signature(resultContent);

        return calcSign;
    }
    
    /**
     * service计算签名，忽略以"_"开头的参数
     * @param method
     * @param path
     * @param params
     * @param secKey
     * @return
     */
    public static String genServiceSignature(String method, String path,
            List<NameValuePair> params, String secKey) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // A null list throws NullPointerException here; for repeated names the last value wins,
        // because TreeMap.put replaces.
        for (NameValuePair param : params) {
            // Every name starting with an underscore is skipped, which removes "_nonce" before
            // genSignature's own default ignore set applies.
            if (param.getName().startsWith("_")) {
                continue;
            }
            treeMap.put(param.getName(), param.getValue());
        }
        return SignatureCoder.genSignature(method, path, treeMap, secKey);
    }

    /**
     * 计算 SHA1 签名
     * @param content 待签名内容
     * @return 计算后的签名
     */
    @Deprecated
    public static String genSHA1Signature(String content) {
        try {
            // Content is encoded as UTF-8 first; encoding or algorithm failures are logged and
            // rethrown as an unchecked SecurityException.
            return Coder.encryptBASE64(Coder.encryptSHA(content.getBytes(UTF8)));
        } catch (final UnsupportedEncodingException e) {
            LOGGER.error("UnsupportedEncoding error", e);
            throw new SecurityException("sha1 signature - unspported encoding");
        } catch (final NoSuchAlgorithmException e) {
            LOGGER.error("NoSuchAlgorithm error", e);
            throw new SecurityException("sha1 signature - no such algorithm");
        }
    }

}
