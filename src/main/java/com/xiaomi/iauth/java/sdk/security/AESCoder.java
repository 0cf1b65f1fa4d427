/*
 * Does AES-128 in CBC mode with PKCS5 padding, with Base64 text on the string side. Each call
 * builds a new Cipher from the stored key and the vector from getInitalVector, and every failure
 * comes out as an unchecked SecurityException.
 */
package com.xiaomi.iauth.java.sdk.security;

import com.xiaomi.iauth.java.sdk.utils.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.ArrayUtils;

/**
 * 基于AES128加密, CBC模式
 * 
 */
public class AESCoder  extends Coder implements CryptCoder{
    private static final String UTF8 = "UTF-8";

    public static final String AES_ALGORITHM = "AES/CBC/PKCS5Padding";

    private SecretKeySpec keySpec;

    /**
     * A null string throws SecurityException; a key whose Base64 decoding is null or not 16 bytes
     * throws IllegalArgumentException.
     */
    public AESCoder(String aesBase64Key) {
        if (aesBase64Key == null) {
            throw new SecurityException("aes key is null");
        }
        byte[] key = Base64.decode(aesBase64Key);
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("aesKey is invalid");
        }
        keySpec = new SecretKeySpec(key, "AES");
    }
    
    public AESCoder(byte[] key) {
        // A null or empty array throws SecurityException; any length other than 16 throws
        // IllegalArgumentException.
        if (ArrayUtils.isEmpty(key)) {
            throw new SecurityException("aes key is null");
        }
        if (key.length != 16) {
            throw new IllegalArgumentException("aesKey is invalid");
        }
        keySpec = new SecretKeySpec(key, "AES");
    }

    @Override
    public String decrypt(String encrypted) {
        try {
            return new String(decrypt(Base64.decode(encrypted)), UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new SecurityException(e);
        }
    }

    public byte[] decrypt(byte[] data) {
        try {
            // Creating a Cipher per call shares no cipher state between threads, since Cipher
            // instances are not thread-safe.
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(getInitalVector());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Checked after init but inside the try, so null input comes out as a
            // SecurityException wrapping IllegalBlockSizeException.
            if (data == null) {
                throw new IllegalBlockSizeException("no block data");
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }

    /**
     * Encrypt and decrypt share this vector, so a subclass that overrides it changes both
     * directions together.
     */
    protected byte[] getInitalVector() {
        String iv = "0102030405060708";
        return iv.getBytes();
    }

    @Override
    public String encrypt(String content) {
        try {
            return Base64.encode(encrypt(content.getBytes(UTF8)));
        } catch (UnsupportedEncodingException e) {
            throw new SecurityException(e);
        }
    }

    public byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(getInitalVector());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // PKCS5 padding rounds output up to whole 16-byte blocks: 5 input bytes give 16, and
            // 16 give 32.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }
}
