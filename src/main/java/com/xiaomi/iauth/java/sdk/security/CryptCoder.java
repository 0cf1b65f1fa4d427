/*
 * String encrypt and decrypt pair; AESCoder implements it with Base64 text as the ciphertext.
 */
package com.xiaomi.iauth.java.sdk.security;

/**
 * 加密解密类
 * 
 */
public interface CryptCoder {
    String decrypt(String encrypted);

    String encrypt(String content);
}
