/*
 * Accepts a name only when it is 36 characters long and parses as a UUID that formats back to the
 * same text, ignoring case.
 */
package com.dordabex.paintview.utils;

import java.util.UUID;

/**
 * 判断文件名是否为 UUID（位图以 UUID 命名保存）。
 */
public class UuidUtils {

    public static boolean isUUIDString(String name) {
        if (name == null || name.length() != 36) {
            return false;
        }
        try {
            // The round-trip comparison rejects text that fromString accepts but lays out
            // differently.
            return UUID.fromString(name).toString().equalsIgnoreCase(name);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
