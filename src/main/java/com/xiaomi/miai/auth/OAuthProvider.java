/*
 * Gets OAuth tokens with a GET to the account address's token path, passing client id, secret and
 * redirect URI as query parameters plus either the authorization code or the old refresh token.
 * The OAuthType chosen by DeviceOAuth or AppOAuth sets the auth type name, the "pt" flag, whether
 * a Base64 scope_data carrying the device id is sent, and the format of the header value. The
 * whole JSON reply is turned into a TokenRecord with expiry in seconds; no code field is checked
 * here, unlike the device token flow.
 */
package com.xiaomi.miai.auth;

import com.xiaomi.miai.SDKException;
import com.xiaomi.miai.json.JsObject;
import com.xiaomi.miai.json.JsonFacade;
import com.xiaomi.miai.log.Logger;
import com.xiaomi.miai.utils.Base64;
import com.xiaomi.miai.utils.Requires;
import com.xiaomi.miai.utils.StringUtil;

import java.time.temporal.ChronoUnit;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 此AuthProvider实现OAuth的Token获取过程.
 * 其中token可以分为{@link DeviceOAuth} Device级别的OAuth
 * 和 {@link AppOAuth} App级别的OAuth
 *
 */
public abstract class OAuthProvider extends AuthProvider {

    private static final Logger logger = Logger.getLogger("OAuthProvider");

    public static final String OAUTH_REQUEST_PATH = "/oauth2/auth/token";
    public static final String OAUTH_REQUEST_GRANT_TYPE = "authorization_code";
    public static final String OAUTH_REFRESH_GRANT_TYPE = "refresh_token";

    private final OAuthClientInfo clientInfo;
    private final OAuthType oauthType;
    private final String authCode;

    protected OAuthProvider(OAuthClientInfo clientInfo, OAuthType oauthType,
            String authCode) {
        super(oauthType.name);
        this.clientInfo = clientInfo;
        this.oauthType = oauthType;
        this.authCode = authCode;
    }

    /**
     * Returns the code given at construction for every user; a subclass can override it to pick
     * one per user.
     */
    protected String getAuthCode(UserInfo userInfo) {
        return authCode;
    }

    public OAuthClientInfo getClientInfo() {
        return this.clientInfo;
    }

    @Override
    public TokenRecord getOrRefreshToken(UserInfo info, boolean refresh,
            TokenRecord oldRecord) throws SDKException {
        Requires.notNull(info, "user info is null");
        String did = info.getDeviceId();
        Requires.notNull(did, "deviceId is null");
        String op =
                refresh ? "refresh oauth token" : "get oauth token";
        String postfix = OAUTH_REQUEST_PATH;

        HttpUrl.Builder urlBuilder = HttpUrl.parse(
                getEnvEndpoints().getXiaomiAccountAddress().concat(postfix))
                .newBuilder()
                .addQueryParameter("client_id", this.clientInfo.getClientId())
                .addQueryParameter("client_secret",
                        this.clientInfo.getClientSecret())
                .addQueryParameter("redirect_uri",
                        this.clientInfo.getRedirectUri());

        // The first fetch exchanges the authorization code, while a refresh sends the refresh
        // token from the old record's stored value; both use the same path.
        if (!refresh) {
            String authCode = getAuthCode(info);
            urlBuilder.addQueryParameter("grant_type", OAUTH_REQUEST_GRANT_TYPE)
                    .addQueryParameter("code", authCode);
        } else {
            // 构建oauth的刷新.
            Requires.notNull(oldRecord, "old token is null.");
            GeneralToken oldToken = GeneralToken.parse(oldRecord.getTokenValue());
            urlBuilder.addQueryParameter("grant_type",
                    OAUTH_REFRESH_GRANT_TYPE)
            .addQueryParameter("refresh_token", oldToken.getRefreshToken());
        }
        // Device OAuth sends pt=1 together with the device scope; app OAuth sends pt=0 and no
        // scope.
        if (this.oauthType == OAuthType.DEVCIE_OAUTH) {
            urlBuilder.addQueryParameter("pt", "1")
            .addQueryParameter("scope_data", getScopeData(did));
        } else if (this.oauthType == OAuthType.APP_OAUTH) {
            urlBuilder.addQueryParameter("pt", "0");
        }
        HttpUrl url = urlBuilder.build();
        // 查询参数中含有secret和token, 日志中不输出
        logger.info(op + " url: " + url.newBuilder().query(null).build());

        Request request = new Request.Builder()
                .url(url)
                .get().build();
        String rs = tryGetResponseString(op, request);
        JsObject js = JsonFacade.parse(rs).asObject();
        TokenRecord token = GeneralToken
                .parseAndConvert(js, this.getAuthType(), getAuthStoreId(info),
                        ChronoUnit.SECONDS);
        return token;
    }

    private String getScopeData(String did) {
        // The JSON {"d":"<did>"} is UTF-8 encoded and then URL-safe Base64 encoded. The same
        // method feeds both the request and the device header value, so the two always match.
        String scopeData = String.format("%s{\"d\":\"%s\"}",
                "", did);
        return Base64.encodeUrl(StringUtil.utf8Bytes(scopeData));
    }

    @Override
    public String buildAuthValue(UserInfo info, TokenRecord record) {
        GeneralToken token = GeneralToken.parse(record.getTokenValue());
        String accessToken = token.getAccessToken();
        String appId = clientInfo.getClientId();
        // App tokens use dev_app_id, while device tokens use app_id plus scope_data, e.g.
        // "app_id:<clientId>,scope_data:<base64>,access_token:<token>".
        switch (this.oauthType) {
            case APP_OAUTH:
                return String.format("dev_app_id:%s,access_token:%s",
                        appId, accessToken);
            case DEVCIE_OAUTH:
                return String.format("app_id:%s,scope_data:%s,access_token:%s",
                        appId, getScopeData(info.getDeviceId()), token.getAccessToken());
            default:
                // 不应该到达这里.
                throw new IllegalArgumentException("Not valid OAuthType");
        }
    }

    /**
     * name is the auth type string passed to AuthProvider, so it also prefixes the Authorization
     * header and the cache key.
     */
    protected enum OAuthType {
        DEVCIE_OAUTH("DO-TOKEN-V1"),
        APP_OAUTH("AO-TOKEN-V1");

        final String name;

        OAuthType(String name) {
            this.name = name;
        }
    }

    /**
     * Device-level OAuth; the deviceId in UserInfo feeds both the request scope and the header
     * value.
     */
    public static class DeviceOAuth extends OAuthProvider {

        public DeviceOAuth(OAuthClientInfo clientInfo, String authCode) {
            super(clientInfo, OAuthType.DEVCIE_OAUTH, authCode);
        }

    }

    /**
     * App-level OAuth; getOrRefreshToken still requires a deviceId, but does not send it.
     */
    public static class AppOAuth extends OAuthProvider {

        public AppOAuth(OAuthClientInfo clientInfo, String authCode) {
            super(clientInfo, OAuthType.APP_OAUTH, authCode);
        }
    }



}
