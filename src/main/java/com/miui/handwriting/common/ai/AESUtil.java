/*
 * Encrypts and decrypts bytes with 256-bit AES in GCM mode. A key from generateKey or loadKey and
 * a 12-byte IV with a 128-bit tag from generateGCMParameterSpec or loadGCMParameterSpec must be
 * passed unchanged to both encrypt and decrypt. main runs one round trip as a demo.
 */
package com.miui.handwriting.common.ai;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * Key length in bits given to KeyGenerator, so getEncoded returns a 32-byte key.
     */
    private static final int KEY_SIZE = 256;

    public static void main(String[] args) throws Exception {
        // 生成 AES 密钥
        SecretKey secretKey = generateKey();
        // 生成或获取 GCM 参数
        GCMParameterSpec parameterSpec = generateGCMParameterSpec();
        System.out.println(Base64.getEncoder().encodeToString(secretKey.getEncoded()));
        System.out.println(Base64.getEncoder().encodeToString(parameterSpec.getIV()));
        // 加密数据
        byte[] plainText = "Hello, World!".getBytes();
        byte[] encryptedData = encrypt(plainText, secretKey, parameterSpec);
        System.out.println("Encrypted: " + new String(encryptedData));

        // 解密数据
        byte[] decryptedData = decrypt(encryptedData, secretKey, parameterSpec);
        System.out.println("Decrypted: " + new String(decryptedData));
    }

    // 生成 AES 密钥
    public static SecretKey generateKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(KEY_SIZE);
        return keyGen.generateKey();
    }

    // 加载密钥
    public static SecretKey loadKey(byte[] keyData) {
        // Wraps the raw bytes without checking their length; Cipher.init rejects any key that is
        // not 16, 24 or 32 bytes.
        return new SecretKeySpec(keyData, "AES");
    }

    // 加密数据
    public static byte[] encrypt(byte[] plainText, SecretKey secretKey, GCMParameterSpec gcmParameterSpec)
            throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec);
        // Output is the ciphertext followed by the 16-byte tag, so the 13-byte demo text encrypts
        // to 29 bytes.
        return cipher.doFinal(plainText);
    }

    // 解密数据
    public static byte[] decrypt(byte[] encryptedData, SecretKey secretKey, GCMParameterSpec gcmParameterSpec)
            throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);
        // doFinal checks the tag before returning and throws AEADBadTagException if the key, IV or
        // data differ from encryption.
        return cipher.doFinal(encryptedData);
    }

    // 生成 GCM 参数
    public static GCMParameterSpec generateGCMParameterSpec() throws Exception {
        // 12 bytes is the standard GCM nonce length, and GCM needs a fresh IV for each encryption
        // under the same key.
        byte[] iv = new byte[12];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(iv);
        return new GCMParameterSpec(128, iv);
    }

    // 加载 GCM 参数
    public static GCMParameterSpec loadGCMParameterSpec(byte[] ivData) {
        // Uses the same 128-bit tag length as generateGCMParameterSpec, and decryption must match
        // it.
        return new GCMParameterSpec(128, ivData);
    }
}
