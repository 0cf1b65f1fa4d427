/*
 * Static helpers for the token class: a Base64-encoded SHA digest used as the token signature, and
 * AES-with-IV encryption and decryption of token content under a given key.
 */
package com.xiaomi.iauth.java.sdk.service.token;

import com.xiaomi.iauth.java.sdk.security.AESWithIVCoder;
import com.xiaomi.iauth.java.sdk.security.Coder;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAuthServiceTokenHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(IAuthServiceTokenHelper.class);
    private static final String UTF8 = "UTF-8";


    private IAuthServiceTokenHelper() {

    }

    /**
     * Base64 of the SHA digest of the UTF-8 content.
     **/
    public static String sha1HMAC(String content) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        LOGGER.debug("encryptSHA data [{}]", content);
        // Content is encoded as UTF-8 before hashing; a null content throws NullPointerException.
        return Coder.encryptBASE64(Coder.encryptSHA(content.getBytes(UTF8)));
    }

    public static String encryptServiceTokenWithIV(String tokenData, String ticketSecret) {
        // Blank input returns null instead of encrypting, and the caller must handle that null.
        if (StringUtils.isBlank(tokenData)) {
            LOGGER.warn("intput data is blank");
            return null;
        }
        try {
            return new AESWithIVCoder(ticketSecret).encrypt(tokenData);
        } catch (SecurityException e) {
            LOGGER.error("encypted the service token failed by security exception", e);
            return null;
        }
    }

    public static String decryptServiceTokenWithIV(String tokenData, String ticketSecret) {
        if (StringUtils.isBlank(tokenData)) {
            LOGGER.warn("intput data is blank");
            return null;
        }
        // Unlike encryption, exceptions from the coder are not caught here and reach the caller.
        return new AESWithIVCoder(ticketSecret).decrypt(tokenData);
    }
}
