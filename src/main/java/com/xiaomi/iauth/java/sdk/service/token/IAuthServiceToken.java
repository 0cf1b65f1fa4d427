/*
 * Holds a service token as a JSON object of one-letter-keyed fields (version, security, time, app
 * id, scope string) plus a separate sid, and turns it into the wire string and back. encrypt
 * serializes the JSON, encrypts it with a service key through IAuthServiceTokenHelper, digests the
 * ciphertext, and joins version, sid, ciphertext and digest with '&'. The static decrypt reverses
 * this. It splits the string into exactly four items and recomputes the digest over the
 * ciphertext. Only on a match does it decrypt and wrap the JSON in a new token. Getters read
 * fields back from the shared content object and fall back to defaults when a key is absent.
 */
package com.xiaomi.iauth.java.sdk.service.token;

import com.xiaomi.iauth.java.sdk.exception.IAuthSDKRuntimeException;
import com.xiaomi.iauth.java.sdk.utils.ScopeHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAuthServiceToken {
    private static final Logger LOGGER = LoggerFactory.getLogger(IAuthServiceToken.class);

    /**
     * Number of '&'-separated items decrypt requires: version, sid, ciphertext and digest.
     */
    private static final int ITEM_LENGTH = 4;
    private static final String ITEM_SEP = "&";

    public static final String VERSION = "1.0";

    public static final String VERSION_KEY = "v";
    public static final String APP_ID_KEY = "a";
    public static final String SCOPE_KEY = "c";
    public static final String TIME_KEY = "t";
    public static final String SECURITY_KEY = "s";

    /**
     * Layout of an encoded token, filled by encodeToken in the order version, sid, ciphertext,
     * digest.
     */
    public static final String TOKEN_FORMAT = "%s&%s&%s&%s";

    /**
     * Token fields keyed by the one-letter constants above; constructors write into it and getters
     * read from it.
     */
    protected JSONObject content = new JSONObject();

    protected String sid = "";

    /**
     * A passed content object is used as is and gains the five keys, so the caller's JSON is
     * modified in place. Time and app id are stored as strings, and a null scope list becomes an
     * empty one before conversion.
     */
    public IAuthServiceToken(String security, long time, long appId, JSONObject content, String sid, List<Integer> scopeList) throws JSONException {
        if (content != null) {
            this.content = content;
        }
        if (scopeList == null) {
            scopeList = new ArrayList<>();
        }

        this.content.put(VERSION_KEY, StringUtils.defaultString(VERSION));
        this.content.put(SECURITY_KEY, StringUtils.defaultString(security));
        this.content.put(TIME_KEY, String.valueOf(time));
        this.content.put(APP_ID_KEY, String.valueOf(appId));
        this.content.put(SCOPE_KEY, ScopeHelper.scopeListToString(scopeList));

        this.sid = sid;

        LOGGER.debug("create new iauth token sid [{}], content [{}]", sid, this.content);
    }

    /**
     * Used by decrypt to rebuild a token. Only the version key is overwritten, so every other
     * field comes from the decrypted JSON. Throws a runtime exception when sid is empty or content
     * is null.
     */
    public IAuthServiceToken(String sid, JSONObject content) throws JSONException {
        if (StringUtils.isEmpty(sid) || content == null) {
            LOGGER.error("args is null");
            throw new IAuthSDKRuntimeException("args is null");
        }
        this.content = content;
        this.content.put(VERSION_KEY, StringUtils.defaultString(VERSION));
        this.sid = sid;

        LOGGER.debug("create new iauth token sid [{}], content [{}]", sid, this.content);
    }

    /**
     * Instantiates a new iauth token.
     *
     * @param security the security
     * @param time     the time
     * @param appId    the app id
     */
    public IAuthServiceToken(String security, long time, long appId, String sid, List<Integer> scopeList) throws JSONException {
        this(security, time, appId, null, sid, scopeList);
    }

    /**
     * Encrypts and signs the token content.
     *
     * @param serviceKey the service key
     * @return the encoded token, or null on failure
     */
    public String encrypt(String serviceKey) {
        try {
            if (null == content) {
                return null;
            }

            String ciphertext = IAuthServiceTokenHelper.encryptServiceTokenWithIV(content.toString(), serviceKey);
            // The digest covers the ciphertext, not the plain JSON, and decrypt recomputes it over
            // the same string.
            String signatureCipher = IAuthServiceTokenHelper.sha1HMAC(ciphertext);

            String token = encodeToken(sid, ciphertext, signatureCipher);

            LOGGER.debug("service token to string [{}]", token);
            return token;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Verifies and decrypts a service token.
     *
     * @param inToken   service token
     * @param serverKey server key
     * @return the decrypted token, or null if its format or signature is invalid
     * @throws JSONException                JSONException
     * @throws NoSuchAlgorithmException     NoSuchAlgorithmException
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public static IAuthServiceToken decrypt(String inToken, String serverKey) throws JSONException, NoSuchAlgorithmException,
            UnsupportedEncodingException {
        // StringUtils.split drops empty items, so a token with an empty part such as 'v&&c&s'
        // yields three items and is rejected; a null input gives null items.
        String[] items = StringUtils.split(inToken, ITEM_SEP);
        if (items == null || items.length !=  ITEM_LENGTH) {
            LOGGER.warn("input service token v2 error, input [{}]", inToken);
            return null;
        }

        String sid = items[1];
        String content = items[2];
        String sign = items[3];
        LOGGER.debug("decode token content [{}]", content);

        //verify token
        String realSignature = IAuthServiceTokenHelper.sha1HMAC(content);
        // The digest is checked before decryption, so ciphertext whose digest does not match is
        // never decrypted; a mismatch returns null rather than throwing.
        if (!StringUtils.equals(sign, realSignature)) {
            LOGGER.error("service token sign error, token: [{}], real:[{}], input:[{}]", inToken, realSignature, sign);
            return null;
        }

        //解密token内容
        String decyptedStr = IAuthServiceTokenHelper.decryptServiceTokenWithIV(content, serverKey);
        JSONObject tokenObj = new JSONObject(decyptedStr);

        return new IAuthServiceToken(sid, tokenObj);
    }

    private static String encodeToken(String sid, String ciphertext, String signatureCipher) {
        if (StringUtils.isBlank(sid) || StringUtils.isBlank(ciphertext)) {
            LOGGER.warn("input error, sid [{}], content [{}]", sid, ciphertext);
            return null;
        }
        // Example: sid 'abc', ciphertext 'X' and digest 'Y' give '1.0&abc&X&Y'; a blank sid or
        // ciphertext returns null above instead.
        return String.format(TOKEN_FORMAT, VERSION, sid, ciphertext, signatureCipher);
    }

    /**
     * Gets the sid.
     *
     * @return the sid
     */
    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Gets the version.
     *
     * @return the version
     */
    public String getVersion() {
        return this.content.optString(VERSION_KEY, "");
    }

    /**
     * Gets the security.
     *
     * @return the security
     */
    public String getSecurity() {
        return this.content.optString(SECURITY_KEY, "");
    }

    /**
     * Gets the app id.
     *
     * @return the app id
     */
    public long getAppId() {
        // App id is stored as a string, so it is parsed here. A missing key yields -1, and a
        // non-numeric value throws NumberFormatException.
        return Long.parseLong(this.content.optString(APP_ID_KEY, "-1"));
    }

    /**
     * Gets the time.
     *
     * @return the time
     */
    public long getTime() {
        // optLong converts the stored time string back to a long and gives -1 when the key is
        // absent.
        return this.content.optLong(TIME_KEY, -1);
    }

    /**
     * Gets the scope list.
     *
     * @return the scope list
     */
    public List<Integer> getScopeList() {
        // Scopes are kept as one string produced by ScopeHelper and are converted back to a list
        // on each call.
        String scopes = this.content.optString(SCOPE_KEY, "");
        return ScopeHelper.scopeStringToList(scopes);
    }

    public JSONObject getContentJsonObject() {
        // Returns the live object, so changes made by the caller alter this token.
        return this.content;
    }
}
