/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the fixed key and
 * IV held in the two constants. Ciphertext is carried as Base64 text without padding. decrypt
 * reverses encrypt exactly.
 */
package com.miui.notes.ai.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String KEY = "1234123412ABCDEF";

    private static final String IV = "ABCDEF1234123412";

    /**
     * The input must be unpadded Base64 of ciphertext made with the same key and IV; bad input
     * shows up as an exception from decoding or from doFinal. The plaintext bytes are read as
     * UTF-8.
     */
    public static String decrypt(String string) throws Exception {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes("UTF-8"));

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] decrypted = cipher.doFinal(Base64.decode(string.getBytes(), Base64.NO_PADDING));
        return new String(decrypted,"UTF-8");
    }

    public static String encrypt(String string) throws Exception{

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes("UTF-8"));

        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        // The plaintext is encoded as UTF-8 before encryption, matching the UTF-8 decoding in
        // decrypt.
        byte[] encrypted = cipher.doFinal(string.getBytes("UTF-8"));
        // The Base64 output has no trailing '=' padding, and decrypt decodes it with the same
        // flag.
        return new String(Base64.encode(encrypted,Base64.NO_PADDING));
    }

}
