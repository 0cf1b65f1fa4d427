/*
 * Checks an encrypted service token for one app id and request. judge() runs its checks in a fixed
 * order and stops at the first failure: a non-blank string, decryption with up to two service
 * keys, a 24-hour age limit, an app id match, an optional IP match against extras, then scope
 * overlap. It records the result as an ErrorCode plus a status of 400 or 200, read back through
 * the getters. The decrypted token is cached in iauthToken so judgeByScopesNotAuthExpired can
 * re-check another scope list without decrypting again; reload() clears it so one instance can
 * serve a new request.
 */
package com.xiaomi.iauth.java.sdk.service.utils;

import com.xiaomi.common.perfcounter.PerfCounter;
import com.xiaomi.iauth.java.sdk.configuration.IAuthConfiguration;
import com.xiaomi.iauth.java.sdk.exception.ErrorCode;
import com.xiaomi.iauth.java.sdk.service.extend.IAuthExtendThriftUtil;
import com.xiaomi.iauth.java.sdk.service.token.IAuthServiceToken;
import com.xiaomi.iauth.java.sdk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAuthScopeJudger {

    private static final Logger LOGGER = LoggerFactory.getLogger(IAuthScopeJudger.class);

    private String tokenString;
    private long appId;
    private List<Integer> scopeList;
    /**
     * Outcome of the latest check: UNKNOW_ERROR and 400 until a check runs, and SUCCESS with 200
     * only when every step of a check passes.
     */
    private ErrorCode errorCode;
    private int statusCode;
    /**
     * Set by judge() when decryption succeeds and set back to null on failed decryption, on an
     * expired token, in the constructors and in reload(); a blank token string leaves it
     * unchanged.
     */
    private IAuthServiceToken iauthToken;
    /**
     * Only the "ip" entry is read here; after a successful judgeByScopesNotAuthExpired the whole
     * map goes to IAuthExtendThriftUtil.save. Null when the two- or three-argument constructor is
     * used.
     */
    private Map<String, String> extras;

    // 解码token异常key前缀
    private static final String DECRYPT_FAIL = "decrypttoken_fail_";

    public IAuthScopeJudger(String tokenString, long appId, List<Integer> scopeList) {
        this.tokenString = tokenString;
        this.appId = appId;
        this.scopeList = scopeList;
        this.errorCode = ErrorCode.UNKNOW_ERROR;
        this.statusCode = 400;
        this.iauthToken = null;
    }

    public IAuthScopeJudger(String tokenString, long appId, List<Integer> scopeList, Map<String, String> extras) {
        this.tokenString = tokenString;
        this.appId = appId;
        this.scopeList = scopeList;
        this.errorCode = ErrorCode.UNKNOW_ERROR;
        this.statusCode = 400;
        this.extras = extras;
        this.iauthToken = null;
    }

    /**
     * Starts with an empty scope list, so judge() on this instance can reach OA_INVALID_SCOPE at
     * best; isValidClient counts that result as a pass.
     */
    public IAuthScopeJudger(String tokenString, long appId) {
        this.tokenString = tokenString;
        this.appId = appId;
        this.scopeList = new ArrayList<>();
        this.errorCode = ErrorCode.UNKNOW_ERROR;
        this.statusCode = 400;
        this.iauthToken = null;
    }

    /**
     * Clearing the cached token here means the next judgeByScopesNotAuthExpired call decrypts
     * again through judge().
     */
    public void reload(String tokenString, long appId, List<Integer> scopeList, Map<String, String> extras) {
        this.tokenString = tokenString;
        this.appId = appId;
        this.scopeList = scopeList;
        this.errorCode = ErrorCode.UNKNOW_ERROR;
        this.statusCode = 400;
        this.extras = extras;
        this.iauthToken = null;
    }

    /**
     * The steps after decryption all dereference iauthToken, so decryption must come before them.
     */
    public ErrorCode judge() {
        long startTimeInMS = System.currentTimeMillis();

        // Reset so that a failure after an earlier success does not keep status 200.
        statusCode = 400;

        if (StringUtils.isBlank(tokenString)) {
            errorCode = ErrorCode.PARAMETER_ERROR;
            LOGGER.error("parameter error, tokenString:[" + tokenString + "]");
            return errorCode;
        }

        //解码token
        if ((iauthToken = decryptToken(tokenString)) == null) {
            errorCode = ErrorCode.OA_INVALID_TOKEN;
            LOGGER.error("decrypt token failed!  tokenString:[" + tokenString + "]");
            return errorCode;
        }

        //校验token过期时间
        if (tokenExpired()) {
            // Dropping the expired token sends the next judgeByScopesNotAuthExpired call back
            // through judge(), which reports TOKEN_EXPIRED again instead of reusing the token.
            iauthToken = null;
            errorCode = ErrorCode.TOKEN_EXPIRED;
            return errorCode;
        }

        //校验appID
        if (appIdInvalid()) {
            errorCode = ErrorCode.OA_INVALID_CLIENT;
            return errorCode;
        }

        //校验额外参数
        if (extraInvalid()){
            // A failed IP check is reported as SURPASS_TOTAL_QUOTA here, while
            // judgeByScopesNotAuthExpired reports the same check as INVALID_PARAMETER_VALUE.
            errorCode = ErrorCode.SURPASS_TOTAL_QUOTA;
            return errorCode;
        }

        //校验scope
        if (scopeInvalid()) {
            errorCode = ErrorCode.OA_INVALID_SCOPE;
            return errorCode;
        }

        long timeSpent = System.currentTimeMillis() - startTimeInMS;
        // Counted only on success; the time covers the whole of judge(), including decryption, and
        // the counter name ends with the configured sid.
        PerfCounter.count(
                "iauth_before_success_" + IAuthConfiguration.getInstance().getSid(),
                1, timeSpent
        );
        errorCode = ErrorCode.SUCCESS;
        statusCode = 200;
        return errorCode;
    }

    /**
     * 不处理TOKEN_EXPIRED错误
     */
    public ErrorCode judgeByScopesNotAuthExpired(List<Integer> scopeList) {

        // The new list replaces the stored one, so later judge() calls on this instance also use
        // it.
        this.scopeList = scopeList;
        // With no cached token the full judge() runs, and its success returns before the save
        // below. With a cached token, decryption and the 24-hour check are skipped, so a token
        // that once passed judge() keeps being accepted here however old it gets.
        if (iauthToken == null) {
            return judge();
        }

        statusCode = 400;

        //校验appID
        if (appIdInvalid()) {
            errorCode = ErrorCode.OA_INVALID_CLIENT;
            return errorCode;
        }

        //校验extra
        if (extraInvalid()) {
            errorCode = ErrorCode.INVALID_PARAMETER_VALUE;
            return errorCode;
        }

        //校验scope
        if (scopeInvalid()) {
            errorCode = ErrorCode.OA_INVALID_SCOPE;
            return errorCode;
        }

        errorCode = ErrorCode.SUCCESS;
        statusCode = 200;

        //校验成功，保存额外参数
        IAuthExtendThriftUtil.save(appId, extras);
        return errorCode;
    }

    /**
     * With no cached token, judge() is rerun through isValidTokenString, and an unusable string
     * counts as expired. Example: a token 25 h old decrypts, judge() clears it, so the second test
     * returns true; a token that decrypted but failed the app id check stays cached and is judged
     * by its age.
     */
    public boolean isTokenExpired() {
        if (iauthToken == null && !isValidTokenString()) {
            return true;
        }
        // judge() drops the cached token only when it found it expired.
        return iauthToken == null || tokenExpired();
    }

    /**
     * True for every result past decryption, TOKEN_EXPIRED and OA_INVALID_CLIENT included; false
     * only for a blank string or a failed decryption. Like isValidClient, it overwrites the stored
     * error and status.
     */
    public boolean isValidTokenString() {
        ErrorCode errorCode = judge();
        return errorCode != ErrorCode.OA_INVALID_TOKEN && errorCode != ErrorCode.PARAMETER_ERROR;
    }

    /**
     * A pass means the token decrypted, is under 24 hours old, matches the app id and passes the
     * IP check; a missing scope is ignored.
     */
    public boolean isValidClient() {
        ErrorCode errorCode = judge();
        return errorCode == ErrorCode.OA_INVALID_SCOPE || errorCode == ErrorCode.SUCCESS;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

    public IAuthServiceToken getIauthToken() {
        return iauthToken;
    }

    /**
     * extra参数校验失败, ip对不上 校验失败
     */
    private boolean extraInvalid() {

        // With IP checking off in the configuration, every token passes this step.
        if(!IAuthConfiguration.getInstance().isAuthIp()){
            return false;
        }

        String tokenExtraIp = getIauthToken().getContentJsonObject().optString("ip", "");
        String requestExtraIp = extras == null ? null : extras.get("ip");

        // Both sides must be present. A token without "ip", or null extras, fails the check rather
        // than skipping it.
        if (StringUtils.isEmpty(tokenExtraIp) || StringUtils.isEmpty(requestExtraIp)) {
            LOGGER.error("token ip:{} or request ip:{} is empty", tokenExtraIp, requestExtraIp);
            return true;
        }
        if (!tokenExtraIp.equals(requestExtraIp)) {
            LOGGER.error("request ip:{} not equals to the token ip:{}", requestExtraIp, tokenExtraIp);
            return true;
        }

        return false;
    }

    /**
     * Token过期 校验失败
     * token 24小时过期 大于时间一天， 校验失败
     */
    private boolean tokenExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        // The formatted dates are used only in the log message.
        String currencyTime = TimeUtil.stampToDate(currentTimeMillis);
        long tokenTime = getIauthToken().getTime();
        String tokenTimeStr = TimeUtil.stampToDate(tokenTime);

        // Token time is compared with currentTimeMillis, so it is in milliseconds; 86400000 ms is
        // 24 h. An age of exactly 24 h passes, and one millisecond more fails.
        if ((currentTimeMillis - tokenTime) > 86400000L) {
            LOGGER.error("token expired error, currentTimeMillis: [" + currentTimeMillis + "@" + currencyTime + "]"
                    + ", token time:[" + tokenTime + "@" + tokenTimeStr + "]"
                    + ", tokenExpiredTimeMS:[24H]");
            return true;
        }

        return false;
    }

    /**
     * appId不一致 校验失败
     */
    private boolean appIdInvalid() {
        if (appId != iauthToken.getAppId()) {
            LOGGER.error(
                    "appId error, "
                            + "appId in param: [" + appId + "]"
                            + ", appId in token:[" + iauthToken.getAppId() + "]"
            );
            return true;
        }
        return false;
    }

    /**
     * scope失败 校验失败
     */
    private boolean scopeInvalid() {
        // Works on a copy, so the stored list is not altered. The check passes when at least one
        // requested scope is in the token. Example: requested [1, 2] against token [2, 3] keeps
        // [2] and passes; a requested [] always fails.
        List<Integer> scopeListDup = new ArrayList<>(scopeList);
        scopeListDup.retainAll(iauthToken.getScopeList());
        if (scopeListDup.isEmpty()) {
            LOGGER.debug(
                    "scope error, "
                            + "scope in param: [" + scopeList + "]"
                            + ", scope in token:[" + iauthToken.getScopeList() + "]"
            );
            return true;
        }
        return false;
    }

    /**
     * 解密token，获取tokenContent
     *
     * @param tokenString
     * @return 解密失败返回null
     */
    private IAuthServiceToken decryptToken(String tokenString) {

        long startTimeMS = System.currentTimeMillis();

        // 先用第一个key进行解密
        String sid = IAuthConfiguration.getInstance().getSid();
        // The key fetched with true is tried first; a null or empty key skips straight to the
        // second lookup.
        String oldKey = IAuthSDKKeyStoreFactory.getInstance().getTokenKey(sid, true);
        if (StringUtils.isNotEmpty(oldKey)) {
            try {
                IAuthServiceToken token = IAuthServiceToken.decrypt(tokenString, oldKey);
                long timeSpent = System.currentTimeMillis() - startTimeMS;
                // The first/second counters record which key succeeded; the success counter
                // carries the elapsed time.
                PerfCounter.count("iauth_decrypt_first", 1);
                PerfCounter.count("iauth_decrypttoken_success_" + sid, 1, timeSpent);
                return token;
            } catch (Exception e) {
                LOGGER.debug("decrypt iauth token by old serviceKey fail, token:[" + tokenString + "]");
                LOGGER.error("decrypt iauth token by old serviceKey fail", e);
            }
        }

        //第一个key解码失败，尝试用第二个key解码；两个key相同则直接失败
        String newKey = IAuthSDKKeyStoreFactory.getInstance().getTokenKey(sid, false);
        // If both lookups return the same key, that key has already been tried, so the method
        // fails without a second attempt.
        if (oldKey != null && newKey != null && oldKey.equals(newKey)) {
            long timeSpent = System.currentTimeMillis() - startTimeMS;
            PerfCounter.count("iauth_decrypttoken_fail_" + sid, 1, timeSpent);
            LOGGER.error("decrypt iauth token error, token:[" + tokenString + "]");
            return null;
        }

        // A second key that is null or empty is never tried, and control falls through to the
        // failure below.
        if (StringUtils.isNotEmpty(newKey)) {
            try {
                IAuthServiceToken token = IAuthServiceToken.decrypt(tokenString, newKey);
                long timeSpent = System.currentTimeMillis() - startTimeMS;
                PerfCounter.count("iauth_decrypt_second", 1);
                PerfCounter.count("iauth_decrypttoken_success_" + sid, 1, timeSpent);
                return token;
            } catch (Exception e) {
                LOGGER.error(
                        "service keys decrypt iauth token failed, token: {}",
                        tokenString);
                LOGGER.error("service keys decrypt iauth token failed", e);
                long timeSpent = System.currentTimeMillis() - startTimeMS;
                PerfCounter.count("iauth_decrypttoken_fail_" + sid, 1, timeSpent);
                return null;
            }
        }
        // Reached only when the second key is null or empty.
        LOGGER.error("service keys decrypt iauth token failed, token: {}",
                tokenString);
        long timeSpent = System.currentTimeMillis() - startTimeMS;
        PerfCounter.count("iauth_decrypttoken_fail_" + sid, 1, timeSpent);
        return null;
    }
}
