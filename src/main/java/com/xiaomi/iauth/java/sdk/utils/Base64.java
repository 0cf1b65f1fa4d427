package com.xiaomi.iauth.java.sdk.utils;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Null for null input; throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String data) {
        return data == null ? null : java.util.Base64.getDecoder().decode(data.trim());
    }
}
