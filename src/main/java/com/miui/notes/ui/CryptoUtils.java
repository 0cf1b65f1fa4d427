/*
 * Turns a string into Base64 text of its AES/CBC/PKCS5-padded ciphertext and back again, using a
 * key and IV built from fixed constants, so decrypt only reverses output made by encrypt. Both
 * methods throw on any cipher or encoding failure and leave the handling to the caller.
 */
package com.miui.notes.ui;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String IV = "ABCDEF1234123412";
    private static final String KEY = "1234123412ABCDEF";

    // 加密
    public static String encrypt(String src) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(src.getBytes("UTF-8"));
        // Encodes without trailing padding; decrypt decodes with the same flag, so the two stay
        // symmetric.
        return new String(Base64.encode(encrypted, Base64.NO_PADDING));// 此处使用BASE64做转码。
    }

    // 解密
    public static String decrypt(String src) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted1 = Base64.decode(src.getBytes(), Base64.NO_PADDING);// 先用base64解码
        byte[] original = cipher.doFinal(encrypted1);
        return new String(original, "UTF-8");
    }

}
