/*
 * Static helpers that join path segments with "/" through StringUtil.join and compute an MD5
 * digest of a byte array.
 */
package com.xiaomi.miliao.zookeeper;

import com.xiaomi.miliao.utils.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ZKUtils {

    public static String buildZkPaths(boolean withLeadingSlash, String... paths) {
        return StringUtil.join(withLeadingSlash, false, "/", paths);
    }

    public static byte[] calculateDigest(byte[] buffer) {
        // A null buffer is never digested and yields this one-byte array, not null; any other
        // input yields the 16-byte MD5 digest.
        byte[] digestBytes = {0};

        if (buffer != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digestBytes = digest.digest(buffer);
            } catch (NoSuchAlgorithmException e) {
                // without MD5 the input itself is returned
                digestBytes = buffer;
            }
        }
         return digestBytes;
    }

}
