/*
 * Gets a hardware-backed auth token in two HTTP round trips. It reads the device's security ID,
 * asks the server for a nonce tied to that ID plus orgId and bid, and signs the decoded nonce with
 * the device credential. It then sends the nonce, its certificate and the URL-safe Base64
 * signature back to receive the token. Both requests go through one helper that accepts only
 * status code 200 and turns every other outcome into an SDKException.
 */
package com.xiaomi.miai.auth;

import android.os.Build;

import com.xiaomi.miai.SDKException;
import com.xiaomi.miai.api.AuthHardwareAuth;
import com.xiaomi.miai.api.Status;
import com.xiaomi.miai.api.common.APIUtils;
import com.xiaomi.miai.log.Logger;
import com.xiaomi.miai.utils.Base64;
import com.xiaomi.security.devicecredential.SecurityDeviceCredentialManager;

import java.time.Duration;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class HardwareAuthProvider extends AuthProvider {
    private static Logger logger = Logger.getLogger("HardwareAuthProvider");

    public static final String AUTH_TYPE = "HARDWARE_AUTH";
    /**
     * Sent with bid as query parameters on both the nonce and the token request.
     */
    private final String orgId;
    private final String bid;

    public HardwareAuthProvider(String orgId, String bid) {
        super(AUTH_TYPE);
        this.orgId = orgId;
        this.bid = bid;
    }

    @Override
    public String buildAuthValue(UserInfo userInfo, TokenRecord token) {
        // The server-issued token string is used as the auth value unchanged; userInfo is not
        // consulted.
        return token.getTokenValue();
    }

    /**
     * Fetches a fresh token on every call. The steps must run in this order because the signature
     * covers the decoded nonce bytes, and the token request has to echo that same nonce with its
     * certificate.
     */
    @Override
    public TokenRecord getOrRefreshToken(UserInfo userInfo, boolean isFresh, TokenRecord lastToken) throws SDKException {
        String fid = getSecurityDeviceId();
        AuthHardwareAuth.NonceResponse nonceRsp = getNonce(fid);
        AuthHardwareAuth.HardwareTokenResponse rsp = getToken(fid, nonceRsp,
                Base64.encodeUrl(signWithDeviceCredential(Base64.decode(nonceRsp.getNonce()))));
        // Duration comes from java.time, which Android offers from API 26 (O); below that level
        // the method returns null instead of a record.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The lifetime is taken from the server's expiredInMillis, so 3600000 gives a token
            // valid for one hour.
            return new TokenRecord(getAuthType(), getAuthStoreId(userInfo), rsp.getToken(), Duration.ofMillis(rsp.getExpiredInMillis()));
        }
        return null;
    }

    public static final String GET_NONCE_PATH = "/auth/v1/hardwareNonce";

    /**
     * The returned nonce is Base64 text, which the caller decodes before signing; nonceCert is
     * only passed back unchanged in getToken.
     */
    private AuthHardwareAuth.NonceResponse getNonce(String fid) throws SDKException {
        Request request = new Request.Builder().url(getUrl(GET_NONCE_PATH)
                .addQueryParameter("fid", fid)
                .addQueryParameter("orgId", orgId)
                .addQueryParameter("bid", bid)
                .build())
                .get().build();
        return tryGetResponse("getHardwareTokenNonce", request, AuthHardwareAuth.NonceResponse.class);
    }

    public static final String GET_TOKEN_PATH = "/auth/v1/hardwareAuthToken";

    private AuthHardwareAuth.HardwareTokenResponse getToken(String fid, AuthHardwareAuth.NonceResponse nonceRsp, String sign) throws SDKException {
        Request request = new Request.Builder().url(getUrl(GET_TOKEN_PATH)
                .addQueryParameter("fid", fid)
                .addQueryParameter("orgId", orgId)
                .addQueryParameter("bid", bid)
                .addQueryParameter("nonce", nonceRsp.getNonce())
                .addQueryParameter("nonceCert", nonceRsp.getNonceCert())
                .addQueryParameter("sign", sign)
                .build())
                .get().build();
        return tryGetResponse("getHardwareToken", request, AuthHardwareAuth.HardwareTokenResponse.class);
    }

    private HttpUrl.Builder getUrl(String path) {
        // Returns a builder rather than a URL so callers can append their query parameters before
        // building.
        return HttpUrl.parse(getEnvEndpoints().getMiaiSodApiUrl(path)).newBuilder();
    }

    private String getSecurityDeviceId() throws SDKException.LocalHardwareError {
        try {
            // Any exception from the credential manager is wrapped as LocalHardwareError, which
            // keeps device-side failures apart from server error responses.
            return SecurityDeviceCredentialManager.getSecurityDeviceId();
        } catch (Exception e) {
            throw new SDKException.LocalHardwareError("getSecurityDeviceId failed.", e);
        }
    }

    private byte[] signWithDeviceCredential(byte[] nonce) throws SDKException.LocalHardwareError {
        try {
            return SecurityDeviceCredentialManager.signWithDeviceCredential(nonce, true);
        } catch (Exception e) {
            throw new SDKException.LocalHardwareError("signWithDeviceCredential failed.", e);
        }
    }

    private <T> T tryGetResponse(String tag, Request request, Class<T> responseType) throws SDKException {
        // Starts empty so the error logs below still have a value if the request fails before the
        // body is read.
        String responseStr = "";
        // Try-with-resources closes the response and its body on every path, including the throws
        // inside.
        try(Response response = getEngine().getHttpClients().httpRequest(request)) {
            responseStr = response.body().string();
            com.xiaomi.miai.api.Response<T> rsp = APIUtils.getResponse(responseStr, responseType);
            Status status = rsp.getStatus();
            // Only 200 counts as success. For example, a 401 is logged with its trace ID and
            // message and then thrown through onErrorResponse.
            if (status.getCode() == 200) {
                return rsp.getData().get();
            } else {
                String traceId = status.getTraceIdOrEmpty();
                logger.warn("[{}] {}: code: {}, {}", traceId, tag, status.getCode(), status.getMessageOrEmpty());
                throw SDKException.onErrorResponse(status.getCode(), status.getMessageOrEmpty(), null);
            }
        } catch (SDKException e) {
            // SDKException, including the one just thrown above, is rethrown as is so its status
            // code is kept.
            logger.error("get response failed. response is: " + responseStr, e);
            throw e;
        } catch (Exception e) {
            logger.error("get response failed. response is: " + responseStr, e);
            // Network, parsing and other failures are wrapped with the tag, for example
            // "getHardwareToken failed.".
            throw new SDKException(tag + " failed.", e);
        }
    }
}
