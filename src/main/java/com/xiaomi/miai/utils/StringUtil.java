package com.xiaomi.miai.utils;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    public static String getOrEmpty(String value) {
        return value == null ? "" : value;
    }

    public static byte[] utf8Bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
