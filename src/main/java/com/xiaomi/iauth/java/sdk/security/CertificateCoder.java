package com.xiaomi.iauth.java.sdk.security;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 证书类
 * 
 */
public abstract class CertificateCoder extends Coder {

    /**
     * ITU-T X.509 binary CER encoding
     */
    public static final String X509 = "X.509";

    /**
     * get X.509 certificate 
     * 
     * @param encodedCert encoded certificate
     * @return Certificate
     * @throws CertificateException
     */
    public static Certificate getCertificate(byte[] encodedCert) throws CertificateException {
        return CertificateFactory.getInstance(X509).generateCertificate(new ByteArrayInputStream(encodedCert));
    }

    /**
     * decrypt with private key
     * 
     * @param data encrypted data
     * @param key private key
     * @return decrypted data
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static byte[] decryptByPrivateKey(byte[] data, PrivateKey key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

        // key algorithm. e.g. RSA
        final String algorithm = key.getAlgorithm();

        // 对数据解码
        final Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static byte[] encryptByPublicKey(byte[] data, PublicKey key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // key algorithm. e.g. RSA
        final String algorithm = key.getAlgorithm();

        // 对数据加密
        final Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

}
