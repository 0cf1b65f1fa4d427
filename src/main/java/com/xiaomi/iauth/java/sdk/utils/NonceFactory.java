/*
 * Builds a 12-byte nonce and returns it Base64-encoded through Coder.encryptBASE64. The bytes are
 * an 8-byte SecureRandom long followed by a 4-byte count of whole minutes since the epoch, written
 * big-endian by DataOutputStream.
 */
package com.xiaomi.iauth.java.sdk.utils;

import com.xiaomi.iauth.java.sdk.security.Coder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NonceFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(NonceFactory.class);
    private static Random random = new SecureRandom();

    private NonceFactory() {
    }

    public static String generateNonce() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeLong(random.nextLong());
            // Divides by 60000 to get whole minutes. For example, 125000 ms gives 2. The int cast
            // keeps only the low 32 bits of the quotient.
            int timestamp = (int) (System.currentTimeMillis() / 60000);
            out.writeInt(timestamp);
            out.flush();
        } catch (IOException e) {
            // Writing to an in-memory ByteArrayOutputStream does not throw, so this catch only
            // satisfies the checked exception.
            LOGGER.error("never happend", e);
        }
        return Coder.encryptBASE64(bytes.toByteArray());
    }
}
