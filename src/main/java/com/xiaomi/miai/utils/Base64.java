package com.xiaomi.miai.utils;

/**
 * Base64 of the SDK: decode reads the standard and the URL-safe alphabet, encodeUrl writes the
 * URL-safe one without padding, as query parameters take it.
 */
public class Base64 {

    public static byte[] decode(String value) {
        return java.util.Base64.getMimeDecoder().decode(value.replace('-', '+').replace('_', '/'));
    }

    public static String encodeUrl(byte[] data) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
