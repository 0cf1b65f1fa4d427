/*
 * encrypt and decrypt share the key built from the Base64 key text in the constructor, and the
 * cipher name comes from AES_ALGORITHM in the parent. Any failure leaves either method as a
 * SecurityException.
 */
package com.xiaomi.iauth.java.sdk.security;

import com.xiaomi.iauth.java.sdk.utils.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES128/CBC with a fresh random IV per message: the Base64 text holds the IV followed by the
 * cipher text.
 */
public class AESWithIVCoder extends AESCoder {
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;

    public AESWithIVCoder(String aesBase64Key) {
        super(aesBase64Key);
        // The parent gets the same key text; this class keeps its own SecretKeySpec for the
        // IV-based cipher.
        key = new SecretKeySpec(Base64.decode(aesBase64Key), "AES");
    }

    @Override
    public String encrypt(String content) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV for each call means the same text encrypts to different output each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // copyOf places the 16 IV bytes first and sizes the array for the cipher text; a
            // 16-byte cipher text gives a 32-byte array before Base64.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encode(out);
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }

    @Override
    public String decrypt(String encrypted) {
        try {
            byte[] data = Base64.decode(encrypted);
            // Input of 16 bytes or fewer holds no cipher text after the IV, so it is refused
            // before a cipher is built.
            if (data == null || data.length <= IV_LENGTH) {
                throw new SecurityException("no block data");
            }
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            // The first 16 bytes are the IV that encrypt put in front; the rest is the cipher
            // text.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }
}
