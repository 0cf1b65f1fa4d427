/*
 * Fetches an iAuth token from the center service. getIAuthToken gathers the center URL, domain,
 * service id, scopes and app credentials, calls requestToken, and turns a successful JSON reply
 * into an IAuthTokenInfo. requestToken chooses the request path by sign version, adds sid, appId,
 * scope, a nonce and any extras as query parameters, signs them with that version's signer and the
 * app key, and sends a GET. A success code in the reply returns a built token and records a
 * success metric; any other code records a failure metric and throws with that code. getIAuthToken
 * is synchronized, so concurrent fetches through one helper run one at a time.
 */
package com.xiaomi.iauth.java.sdk.app;

import com.xiaomi.common.perfcounter.PerfCounter;
import com.xiaomi.iauth.java.sdk.center.CenterUrlLocalManager;
import com.xiaomi.iauth.java.sdk.common.IAuthTokenInfo;
import com.xiaomi.iauth.java.sdk.configuration.IAuthConfiguration;
import com.xiaomi.iauth.java.sdk.configuration.RequestServiceInfo;
import com.xiaomi.iauth.java.sdk.domain.DomainManager;
import com.xiaomi.iauth.java.sdk.exception.ErrorCode;
import com.xiaomi.iauth.java.sdk.exception.IAuthException;
import com.xiaomi.iauth.java.sdk.security.SignatureCoder;
import com.xiaomi.iauth.java.sdk.utils.HttpUtil;
import com.xiaomi.iauth.java.sdk.utils.NonceFactory;
import com.xiaomi.iauth.java.sdk.utils.ScopeHelper;
import com.xiaomi.iauth.java.sdk.utils.SignUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAuthAppTokenHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(IAuthAppTokenHelper.class);

    private static final String PATH_V1 = "/token/getToken";
    private static final String PATH_V2 = "/token/V2/getToken";

    /**
     * The system property takes precedence over the configured app env. A value equal to prod or
     * staging, ignoring case and surrounding spaces, is returned in lower case, and anything else,
     * including a blank value, falls through to DomainManager; for example, " Staging " gives
     * "staging", while "test" uses DomainManager.
     */
    String getDomain() {
        String env = System.getProperty("iauth.sdk.app.env", IAuthConfiguration.getInstance().getAppEnv());
        if(StringUtils.isNotBlank(env)){
            env = env.trim();
            if(env.equalsIgnoreCase("prod")){
                return "prod";
            }else if(env.equalsIgnoreCase("staging")){
                return "staging";
            }
        }

        return DomainManager.getInstance().getDomain();
    }

    public synchronized IAuthTokenInfo getIAuthToken(IAuthConfiguration config, RequestServiceInfo service) throws IAuthException {
        String centerUrl = CenterUrlLocalManager.getInstance().getCenterUrlForClient();
        String domain = getDomain();

        String sid = service.getServiceId();
        List<Integer> scopeList = service.getScopeList();
        String scope = ScopeHelper.scopeListToString(scopeList);

        long appid = config.getAppId();
        String appkey = config.getAppKey();
        int iauthVersion = config.getAppSignVersion();
        Map<String, String> extras = config.getExtras();
        // The start time is used to measure how long the call took, for both the success and the
        // failure metrics.
        long startTime = System.currentTimeMillis();

        ErrorCode errorCode = null;
        String tokenStr;
        try {
            tokenStr = requestToken(centerUrl, sid, String.valueOf(appid), scope, appkey, extras, iauthVersion);
            JSONObject tokenStrJson = new JSONObject(tokenStr);

            // A missing or non-integer code makes getInt throw a JSONException, which is reported
            // as JSON_FORMAT_ERROR.
            errorCode = ErrorCode.valueOf(tokenStrJson.getInt("code"));
            if (ErrorCode.SUCCESS == errorCode) {
                // Both token and ssecurity must be present under data, or getString throws a
                // JSONException.
                IAuthTokenInfo iAuthTokenInfo = new IAuthTokenInfo.Builder()
                        .sid(sid)
                        .appId(appid)
                        .appKey(appkey)
                        .scopeList(scopeList)
                        .updateTime(System.currentTimeMillis())
                        .token(tokenStrJson.getJSONObject("data").getString("token"))
                        .ssecurity(tokenStrJson.getJSONObject("data").getString("ssecurity"))
                        .domain(domain)
                        .extras(extras)
                        .build();

                PerfCounter.count("iauth_" + sid + "_gettoken_success", 1L, System.currentTimeMillis() - startTime);
                return iAuthTokenInfo;
            } else {
                // A non-success reply falls out of the try block, so the failure metric below is
                // recorded and the reply's own code is thrown.
                LOGGER.error("get token error - version: {}, return json: {}", iauthVersion, tokenStrJson);
            }
        } catch (JSONException e) {
            throw new IAuthException(ErrorCode.JSON_FORMAT_ERROR, e.getMessage(), e);
        } catch (Exception e) {
            LOGGER.error("get token error - ", e);
            throw new IAuthException(ErrorCode.AWARD_NOT_FOUND, "get token failed", e);
        }
        PerfCounter.count("iauth_" + sid + "_gettoken_fail", 1L, System.currentTimeMillis() - startTime);
        throw new IAuthException(errorCode);
    }

    @SuppressWarnings("deprecation")
    public static String requestToken(String centerUrl, String sid, String appId, String scope, String appkey,
                                      Map<String, String> extras, int iauthVersion) throws IAuthException {
        String uri;
        // Only versions 1 and 2 are accepted, and this check runs outside the try block below, so
        // the INVALID_VERSION code reaches the caller unwrapped.
        if (iauthVersion == 1) {
            uri = PATH_V1;
        } else if(iauthVersion == 2){
            uri = PATH_V2;
        }else{
            throw new IAuthException(ErrorCode.INVALID_VERSION);
        }

        try {
            URIBuilder udb = new URIBuilder(centerUrl);
            udb.setPath(uri);

            udb.setParameter("sid", sid);
            udb.setParameter("appId", appId);
            udb.setParameter("scope", scope);
            udb.setParameter("nonce", NonceFactory.generateNonce());

            // Extras are added after the fixed parameters, and setParameter replaces a parameter
            // with the same name, so an extra named sid or scope overrides the built-in value.
            if (extras != null && CollectionUtils.isNotEmpty(extras.keySet())) {
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    udb.setParameter(e.getKey(), e.getValue());
                }
            }
            String sign = null;
            String method = "GET";
            // The signature covers the method, the path and every query parameter set so far;
            // _sign is added afterwards, so it is not part of the signed data.
            if (iauthVersion == 1) {
                sign = SignatureCoder.genServiceSignature(method, uri, udb.getQueryParams(), appkey);
            } else if (iauthVersion == 2){
                sign = SignUtil.genSignature(method, uri, udb.getQueryParams(), appkey);
            }
            udb.setParameter("_sign", sign);

            // toASCIIString percent-encodes any non-ASCII characters in the parameters before the
            // request is sent.
            String url = udb.build().toASCIIString();
            return HttpUtil.readHttpResponse(HttpUtil.doGet(url));

        } catch (Exception e) {
            // Failures in building the URL, signing or the HTTP call all become one
            // IAuthException, with the original cause attached.
            throw new IAuthException(ErrorCode.AWARD_NOT_FOUND, "get token failed", e);
        }

    }
}
