/*
 * Signs a whole URL, query string included, by passing it as the path with no parameters: "/x?a=1"
 * with key "k" signs "/x?a=1&k", so the order of the query parameters changes the result.
 */
package com.xiaomi.iauth.java.sdk.security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlSignature {
  private static final Logger LOGGER = LoggerFactory.getLogger(UrlSignature.class);

  /**
   * 根据url生成签名
   * @param urlWithQueryString 带有query string的url
   * @param ss 签名秘钥
   */
  public static String genUrlSign(String urlWithQueryString, String ss) {
    LOGGER.debug("url is [{}]", urlWithQueryString);
    String sign = SignatureCoder.genSignature(null, urlWithQueryString, null, ss, null);
    LOGGER.debug("url sign is [{}]", sign);
    return sign;
  }
}
