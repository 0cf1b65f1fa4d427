/*
 * Static helpers only: Base64 goes through the SDK's utils Base64, and encryptSHA digests with the
 * JCA algorithm named "SHA".
 */
package com.xiaomi.iauth.java.sdk.security;

import com.xiaomi.iauth.java.sdk.utils.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of the coders: Base64 and SHA-1 helpers.
 */
public abstract class Coder {
    public static final String KEY_SHA = "SHA";

    public static String encryptBASE64(byte[] data) {
        return Base64.encode(data);
    }

    public static byte[] decryptBASE64(String data) {
        return Base64.decode(data);
    }

    /**
     * Returns a 20-byte digest; an unavailable algorithm reaches the caller as
     * NoSuchAlgorithmException.
     */
    public static byte[] encryptSHA(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest sha = MessageDigest.getInstance(KEY_SHA);
        sha.update(data);
        return sha.digest();
    }
}
