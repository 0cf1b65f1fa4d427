/*
 * Static helper that returns 16 SecureRandom bytes as Base64, the key length that AESCoder's
 * constructors require.
 */
package com.xiaomi.iauth.java.sdk.security;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

/**
 * 随机数生成器
 * 
 */
public class RandomGenerator {

    private RandomGenerator() {
    }

    public static String generateRandomAESKey() {
        Random rand = new SecureRandom();
        byte[] keyBytes = new byte[16];
        rand.nextBytes(keyBytes);
        String ret = Coder.encryptBASE64(keyBytes);
        // Zeroes the raw bytes once they are encoded, so the key does not linger in the array.
        Arrays.fill(keyBytes, (byte) 0);
        return ret;
    }

}
