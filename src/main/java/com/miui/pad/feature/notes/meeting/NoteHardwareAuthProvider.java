/*
 * Exchanges a device credential for an id token in three steps driven by getOrRefreshToken: it
 * reads the device id, requests a server nonce with that id, and signs the decoded nonce with the
 * device key. It then sends the id, nonce, nonce certificate and signature back and receives the
 * token. Both requests are HTTP GETs built on the environment's API base URL and carry orgId and
 * bid as query parameters. Both go through tryGetResponse, which turns non-200 body statuses and
 * transport or parsing errors into SDKException. Local id or signing failures surface as
 * LocalHardwareError.
 */
package com.miui.pad.feature.notes.meeting;

import android.os.Build;

import com.xiaomi.miai.SDKException;
import com.xiaomi.miai.api.AuthHardwareAuth;
import com.xiaomi.miai.api.Status;
import com.xiaomi.miai.api.common.APIUtils;
import com.xiaomi.miai.auth.AuthProvider;
import com.xiaomi.miai.auth.TokenRecord;
import com.xiaomi.miai.auth.UserInfo;
import com.xiaomi.miai.log.Logger;
import com.xiaomi.miai.utils.Base64;

import java.time.Duration;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 硬件授权换id_token
 */
public class NoteHardwareAuthProvider extends AuthProvider {

    private static final String TAG = "HardwareAuthProvider";

    /**
     * Passed to the superclass constructor as this provider's auth type.
     */
    public static final String AUTH_TYPE = "HARDWARE_AUTH";

    /**
     * 获取nonce的URL路径
     */
    public static final String GET_NONCE_PATH = "/auth/v1/hardwareNonce";

    /**
     * 获取id_token的URL路径
     */
    public static final String GET_TOKEN_PATH = "/auth/v1/hardwareAuthToken";

    private static Logger logger = Logger.getLogger("NoteHardwareAuthProvider");

    private final String orgId;

    private final String bid;

    /**
     * Supplies the device id (fid) and signs nonces; one instance per provider, used by
     * getSecurityDeviceId and signWithDeviceCredential.
     */
    private final MiuiFidSigner miuiFidSigner;

    public NoteHardwareAuthProvider(String orgId, String bid) {
        super(AUTH_TYPE);
        this.orgId = orgId;
        this.bid = bid;
        this.miuiFidSigner = new MiuiFidSigner();
    }

    @Override
    public String buildAuthValue(UserInfo user, TokenRecord record) {
        return record.getTokenValue();
    }

    @Override
    public TokenRecord getOrRefreshToken(UserInfo userInfo, boolean b, TokenRecord currentToken) throws SDKException {

        String fid = getSecurityDeviceId();
        AuthHardwareAuth.NonceResponse nonceResponse = getNonce(fid);
        // The signature is computed over the decoded nonce bytes, while getToken sends the nonce
        // text back unchanged as it came from the server.
        byte[] nonceBytes = Base64.decode(nonceResponse.getNonce());
        byte[] signBytes = signWithDeviceCredential(nonceBytes);
        String sign = "";
        try {
            // URL-safe Base64 is used because the signature travels in the query string of the
            // token request.
            sign = Base64.encodeUrl(signBytes);
        } catch (Exception e) {
            android.util.Log.d(TAG, "get signBytes fail");
        }
        AuthHardwareAuth.HardwareTokenResponse tokenResponse = getToken(fid, nonceResponse, sign);

        TokenRecord tokenRecord = null;

        // Duration comes from java.time, which Android provides from API level 26; below that no
        // record is built and null is returned.
        if (Build.VERSION.SDK_INT >= 26) {
            // The server's expiry in milliseconds becomes the record's lifetime, e.g. 3600000
            // gives a one-hour Duration.
            tokenRecord = new TokenRecord(getAuthType(), getAuthStoreId(userInfo), tokenResponse.getToken(), Duration.ofMillis(tokenResponse.getExpiredInMillis()));
        }

        return tokenRecord;
    }

    private AuthHardwareAuth.NonceResponse getNonce(String fid) throws SDKException {

        Request request = new Request.Builder()
                .url(getUrl(GET_NONCE_PATH).addQueryParameter("fid", fid)
                        .addQueryParameter("orgId", orgId)
                        .addQueryParameter("bid", bid).build())
                .get()
                .build();

        return tryGetResponse("getHardwareTokenNonce", request, AuthHardwareAuth.NonceResponse.class);
    }

    private AuthHardwareAuth.HardwareTokenResponse getToken(String fid, AuthHardwareAuth.NonceResponse nonceResponse, String signBytes) throws SDKException {

        // Echoes the nonce and its certificate exactly as getNonce received them, together with
        // the encoded signature.
        Request request = new Request.Builder()
                .url(getUrl(GET_TOKEN_PATH)
                        .addQueryParameter("fid", fid)
                        .addQueryParameter("orgId", orgId)
                        .addQueryParameter("bid", bid)
                        .addQueryParameter("nonce", nonceResponse.getNonce())
                        .addQueryParameter("nonceCert", nonceResponse.getNonceCert())
                        .addQueryParameter("sign", signBytes).build())
                .get()
                .build();

        return tryGetResponse("getHardwareToken", request, AuthHardwareAuth.HardwareTokenResponse.class);
    }

    private HttpUrl.Builder getUrl(String path) {

        // The base endpoint comes from the engine's environment, so only the path differs between
        // the nonce and token calls.
        String urlString = getEnvEndpoints().getMiaiSodApiUrl(path);
        HttpUrl url = HttpUrl.parse(urlString);
        return url.newBuilder();
    }

    private String getSecurityDeviceId() throws SDKException.LocalHardwareError {
        try {
            // Any failure is wrapped so callers see a single checked type for local hardware
            // errors.
            return miuiFidSigner.getFid();
        } catch (Exception e) {
            throw new SDKException.LocalHardwareError("getSecurityDeviceId failed.", e);
        }
    }

    private byte[] signWithDeviceCredential(byte[] input) throws SDKException.LocalHardwareError{
        try {
            // Same wrapping as getSecurityDeviceId, so a signing failure stops getOrRefreshToken
            // before the token request.
            return miuiFidSigner.sign(input);
        } catch (Exception e) {
            throw new SDKException.LocalHardwareError("signWithDeviceCredential failed.", e);
        }
    }

    private <T> T tryGetResponse(String op, Request request, Class<T> type) throws SDKException {

        // Declared outside the try so both catch blocks can log whatever body was read; it stays
        // empty if the request fails before the body is read.
        String responseBody = "";

        // try-with-resources closes the response on every path, including the throws below.
        try (Response response = getEngine().getHttpClients().httpRequest(request)) {

            responseBody = response.body().string();
            com.xiaomi.miai.api.Response<T> r = APIUtils.getResponse(responseBody, type);
            Status status = r.getStatus();

            // Success is decided by the status code inside the body, not the HTTP code; e.g. a
            // body status of 401 is logged with its trace id and thrown through onErrorResponse.
            if (status.getCode() != 200) {
                String traceId = status.getTraceIdOrEmpty();
                logger.warn("[{}] {}: code: {}, {}", traceId, op, status.getCode(), status.getMessageOrEmpty());
                throw SDKException.onErrorResponse(status.getCode(), status.getMessageOrEmpty(), null);
            }

            return r.getData().get();

        } catch (SDKException sdkException) {
            logger.error("get response failed. response is: " + responseBody, sdkException);
            throw sdkException;
        } catch (Exception e) {
            logger.error("get response failed. response is: " + responseBody, e);
            throw new SDKException(op + " failed.", e);
        }
    }

}
