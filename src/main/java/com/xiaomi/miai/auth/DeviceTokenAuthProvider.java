/*
 * Obtains and refreshes device tokens by POSTing a form with the client id, the URL-safe Base64 of
 * the device id and the sign to the account address from the environment endpoints. A refresh goes
 * to a separate path and also sends the refresh token taken from the old record's value. The JSON
 * reply must have code 0, and its "result" object is converted into a TokenRecord keyed by this
 * type and the user's store id, with expiry in seconds. buildAuthValue then pairs the client id
 * with the access token parsed from that record.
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

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 使用post方式获取一个device的服务凭证.
 *
 */
public class DeviceTokenAuthProvider extends AuthProvider {

    private final Logger logger = Logger.getLogger(
            "DeviceTokenAuthProvider");

    public static final String AUTH_TYPE = "TP-TOKEN-V1";
    public static final String DEVICE_TOKEN_REQUEST_PATH = "/thirdparty/auth/token";
    public static final String DEVICE_TOKEN_REFRESH_PATH = "/thirdparty/refresh/token";
    private final String clientId;
    private final String sign;

    public DeviceTokenAuthProvider(String clientId, String sign) {
        super(AUTH_TYPE);
        this.clientId = clientId;
        this.sign = sign;
    }

    @Override
    public TokenRecord getOrRefreshToken(UserInfo info, boolean refresh,
            TokenRecord oldRecord) throws SDKException {
        Requires.notNull(info, "user info is null");
        String did = info.getDeviceId();
        // deviceId is required here even though UserInfo accepts a userId alone.
        Requires.notNull(did, "deviceId is null");
        String op = refresh ? "refresh device token" : "get device token";
        String path =
                refresh ? DEVICE_TOKEN_REFRESH_PATH : DEVICE_TOKEN_REQUEST_PATH;

        logger.info("start {}", op);
        String url = getEnvEndpoints().getAIAccountAddreses().concat(path);

        FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("client_id", clientId)
                .add("device", Base64.encodeUrl(StringUtil.utf8Bytes(did)))
                .add("sign", sign);

        if (refresh) {
            // A refresh needs the old record because the refresh token lives inside its stored
            // token value.
            Requires.notNull(oldRecord, "old token for refreshing is null");
            GeneralToken oldToken = GeneralToken
                    .parse(oldRecord.getTokenValue());
            bodyBuilder.add("refresh_token", oldToken.getRefreshToken());
        }

        Request request = new Request.Builder()
                .url(url)
                .post(bodyBuilder.build())
                .build();

        String rs = tryGetResponseString(op, request);
        JsObject js = JsonFacade.parse(rs).asObject();
        int ret = js.getInt("code");
        // A successful HTTP status is not enough: a non-zero code field fails, with the whole body
        // in the message.
        Requires.isValidResult(ret == 0, "invalid code in body %s", rs);
        TokenRecord token = GeneralToken
                .parseAndConvert(js.getObject("result"), this.getAuthType(),
                        this.getAuthStoreId(info), ChronoUnit.SECONDS);
        return token;
    }

    @Override
    public String buildAuthValue(UserInfo info, TokenRecord record) {
        GeneralToken token = GeneralToken.parse(record.getTokenValue());
        return String
                .format("app_id:%s,access_token:%s",
                        this.clientId, token.getAccessToken());
    }
}
