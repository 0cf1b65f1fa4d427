/*
 * Sends authenticated GET or POST requests and holds the summary endpoint URLs. httpRequest first
 * makes sure initUrls has chosen a base URL for the current environment. On each attempt it then
 * fetches an account auth token and passes it to HttpClient.send through AuthHeaders. On a 401 it
 * invalidates the token or the session and tries again. The URL fields are static state shared by
 * the whole process and are filled by initUrls behind a volatile flag.
 */
package com.android.noteasr.base;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.noteasr.R;

import auth.AuthHeaders;

import request.RequestException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import http.AccountHolder;
import http.HttpClient;

import miui.accounts.ExtraAccountManager;

import service.ServiceProxy;

public class NoteHttpRequestUtils {
    public static final int HTTP_REQUEST_GET_METHOD = 1;

    public static final int HTTP_REQUEST_POST_METHOD = 2;
    private static final String TAG = "NoteAsrFlow";
    public static final String AI_SID = "hyperos_sec_common";
    private static final int RETRY_TIMES = 3;

    public static String URL_FOR_SUMMARY;
    public static String URL_FOR_SUMMARY_KEY_POINTS;

    private static String sBaseUrl;
    /**
     * Volatile and set last in initUrls, so a thread that reads true also sees the URL fields that
     * were assigned before it.
     */
    private static volatile boolean sUrlInitialized = false;

    private NoteHttpRequestUtils() {
    }

    private static void ensureUrlsInitialized(Context context) {
        if (!sUrlInitialized) {
            initUrls(context, NoteAsrConfig.isGlobal());
        }
    }

    /**
     * Blocks in getResult until the account manager answers. Returns null when no account is found
     * or when any exception occurs, so the token handed to callers may be null.
     */
    private static String getAuthToken(Context context, String sid) {
        AccountManager accountManager = AccountManager.get(context);
        android.accounts.Account account = ExtraAccountManager.getXiaomiAccount(context);
        if (account == null) {
            return null;
        }
        AccountManagerFuture<Bundle> amFuture = accountManager.getAuthToken(
                account, sid, null, null, null, null);
        Bundle bundle;
        try {
            bundle = amFuture.getResult();
            return bundle.getString(AccountManager.KEY_AUTHTOKEN);
        } catch (Exception e) {
            // 对于抛出的所有异常直接返回null
            Log.e(TAG, "[HttpRequestUtils] get extToken error: ", e);
            return null;
        }
    }

    /**
     * Returns whatever HttpClient.send returns. It returns null after a non-401 error, after a
     * failure while invalidating credentials, or once the retries run out. With repeated 401s,
     * count goes 1, 2, 3, 4 and the loop stops after the fourth attempt.
     */
    public static String httpRequest(Context context, String sid, int method, String url, HashMap<String, String> headers, HashMap<String, String> body) {
        ensureUrlsInitialized(context);
        int count = 0;
        boolean needRetry = true;
        // Declared outside the loop so the catch block can invalidate the exact token that just
        // failed.
        String extToken = "";
        do {
            try {
                extToken = getAuthToken(context, sid);
                if (method == HTTP_REQUEST_GET_METHOD) {
                    return HttpClient.send(url, HTTP_REQUEST_GET_METHOD, headers, body, AuthHeaders.authHeader(extToken));
                } else if (method == HTTP_REQUEST_POST_METHOD) {
                    return HttpClient.send(url, HTTP_REQUEST_POST_METHOD, headers, body, AuthHeaders.authHeader(extToken));
                }
            } catch (IllegalBlockSizeException | BadPaddingException | IOException |
                     RequestException e) {
                Log.e(TAG, "[HttpRequestUtils] HttpRequest exception:", e);
                try {
                    // 包含401错误时，重新颁发token重试
                    if (e.toString().contains("401")) {
                        needRetry = true;
                        // An empty or null token means getAuthToken produced none, so the held
                        // session is invalidated instead of an account token.
                        if (TextUtils.isEmpty(extToken)) {
                            ((ServiceProxy) AccountHolder.getSession().service).invalidate(AccountHolder.getAccount());
                        } else {
                            AccountManager accountManager = AccountManager.get(context);
                            // Invalidating the cached token makes the next getAuthToken call fetch
                            // a fresh one instead of returning the rejected value.
                            accountManager.invalidateAuthToken("com.xiaomi", extToken);
                        }
                        count++;
                    } else {
                        // Errors other than 401 are not retried; the loop ends and null is
                        // returned.
                        needRetry = false;
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "[HttpRequestUtils] HttpRequest retry exception:", ex);
                    // A failure during invalidation stops the retries at once and returns null.
                    break;
                }
            }
        } while (needRetry && count <= RETRY_TIMES);

        return null;
    }

    /**
     * Environment 0 selects the CN URL, 1 selects the test URL, and any other value selects the
     * global URL. The global URL is kept Base64-encoded in resources and decoded as UTF-8 here.
     * Calling this again overwrites both endpoint URLs.
     */
    public static void initUrls(Context context, boolean isGlobal) {
        int environment = NoteEnvironmentUtils.getSystemEnvironment(isGlobal);
        String urlTest = context.getString(R.string.note_asr_url_test);
        String urlCn = context.getString(R.string.note_asr_url_cn);
        String urlGlobal = new String(Base64.decode(
                context.getString(R.string.note_asr_url_global), Base64.DEFAULT), StandardCharsets.UTF_8);
        String baseUrl;
        if (environment == 0) {
            baseUrl = urlCn;
        } else if (environment != 1) {
            // 国际版正式域名
            baseUrl = urlGlobal;
        } else {
            // 预览版域名
            baseUrl = urlTest;
        }
        sBaseUrl = baseUrl;
        // For a base URL B this gives B followed by /api/aiRecord/summarizeText, so base URL
        // resources should not end with a slash.
        NoteHttpRequestUtils.URL_FOR_SUMMARY = sBaseUrl + "/api/aiRecord/summarizeText";
        // 总结重点接口
        NoteHttpRequestUtils.URL_FOR_SUMMARY_KEY_POINTS = sBaseUrl + "/api/aiRecord/summarizeKeyPoints";
        sUrlInitialized = true;
    }
}
