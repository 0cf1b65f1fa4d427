/*
 * RSA helpers built around a public key. createPublicKey turns a Base64 X.509 string into an
 * RSAPublicKey, which the other methods use with RSA/ECB/PKCS1Padding for one-block or chunked
 * encryption and decryption. Each method catches its own exceptions, logs them through
 * AsaLicenseLogger (shown only when its flag is on) and returns null, so callers must check for
 * null. The chunked pair splits data by the key's modulus size so input longer than one RSA block
 * can be handled.
 */
package com.dordabex.encryptionlib.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSAUtils类为encryption的RSA公钥加解密工具类
 */
public class RSAUtils {

    /*
     * get the public key by the bytes data of public key,became the KEY Object for RSA.
     */
    public static RSAPublicKey createPublicKey(String KEY) {
        // KEY must be Base64 of an X.509 SubjectPublicKeyInfo; a null or malformed KEY ends in the
        // catch and yields null.
        try {
            byte[] buffer = Base64.decode(KEY.getBytes(), Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            AsaLicenseLogger.error("RSAUtils", " createRSAPublicKey Exception:" + e);
        }
        return null;
    }

    /*
     * RSA encrypt the bytes data by the RSA public key
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) {
        // A null key returns null before any Cipher is created.
        if (publicKey == null) {
            return null;
        }
        byte[] output;
        try {
            // Single doFinal, so input longer than the modulus bytes minus 11 (117 for a 1024-bit
            // key) throws and yields null; use encryptInChunks for longer data.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            output = cipher.doFinal(plainTextData);
        } catch (Exception e) {
            AsaLicenseLogger.error("RSAUtils", "encrypt:" + e);
            return null;
        }
        return output;
    }

    /*
     * RSA decrypt the bytes data by the RSA public key
     */
    public static byte[] decrypt(RSAPublicKey pubicKey, byte[] cipherTextData) {
        if (pubicKey == null) {
            return null;
        }
        final Cipher cipher;
        byte[] output;
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // The public key inverts the private-key operation, so only data produced with the
            // matching private key can be recovered here.
            cipher.init(Cipher.DECRYPT_MODE, pubicKey);
            output = cipher.doFinal(cipherTextData);
        } catch (Exception e) {
            AsaLicenseLogger.error("RSAUtils", "decrypt:" + e);
            return null;
        }

        return output;
    }


    /**
     * RSA跟据超出密钥位数的长度分块加密,读取密钥对应模数的位数(比如1024的密钥本身的模数的位数长度是128个字节),因为随机填充码占11个字节,所以计算出每次可加密的字节长度(比如1024密钥为117),
     * 然后把加密后的每段拼接在一起。
     */
    public static byte[] encryptInChunks(RSAPublicKey publicKey, byte[] plainTextData) {
        // A null key or null data throws inside the try and yields null.
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            int length = plainTextData.length;
            int num = 0;
            int offSet = 0;
            // 获取公钥模数的字节数
            int maxKeyLen = publicKey.getModulus().bitLength() / Byte.SIZE;
            // 获取公钥加密时padding的大小
            int paddingLen = 11;
            // 计算每段可加密的明文字节数
            int encryptSize = maxKeyLen - paddingLen;


            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Example with a 1024-bit key and 300 input bytes: chunks at offsets 0, 117 and 234 of
            // 117, 117 and 66 bytes, each encrypting to 128 bytes, for 384 output bytes. Empty
            // input skips the loop and returns an empty array.
            while (length - offSet > 0) {
                // 获取剩余没有加密的字节个数
                int restSize = length - offSet;
                byte[] cache;
                if (restSize > encryptSize) {
                    cache = cipher.doFinal(plainTextData, offSet, encryptSize);
                } else {
                    cache = cipher.doFinal(plainTextData, offSet, restSize);
                }
                outputStream.write(cache, 0, cache.length);
                num++;
                // The offset is rebuilt from the chunk count, which matches adding encryptSize
                // each pass.
                offSet = num * encryptSize;
            }
            byte[] respBytes = outputStream.toByteArray();
            outputStream.close();
            return respBytes;
        } catch (Exception e) {
            AsaLicenseLogger.error("encryptByPublicKeyForSpilt Exception" + e);
            return null;
        }
    }

    /**
     * RSA跟据超出密钥位数的长度分块解密
     */
    public static byte[] decryptInChunks(byte[] encryptedBytes, RSAPublicKey publicKey) {
        // Argument order is data then key, the reverse of encryptInChunks.
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            int inputLen = encryptedBytes.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 获取公钥模数的字节数
            int encryptLen = publicKey.getModulus().bitLength() / Byte.SIZE;
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                // A trailing piece shorter than encryptLen still goes to doFinal, where padding
                // checks normally reject it and the catch returns null.
                if (inputLen - offSet > encryptLen) {
                    cache = cipher.doFinal(encryptedBytes, offSet, encryptLen);
                } else {
                    cache = cipher.doFinal(encryptedBytes, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * encryptLen;
            }
            byte[] decryptedBytes = out.toByteArray();
            out.close();
            return decryptedBytes;
        } catch (Exception e) {
            AsaLicenseLogger.error("RSAUtils", "decryptByPublicKeyForSpilt exception:" + e);
            return null;
        }
    }

}
