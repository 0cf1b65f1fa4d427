// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: signed cloud requests. A plain device has no Xiaomi account, so no request is signed or sent: each fails
// as unauthorized (401), as the cloud answers a request without a valid account. A request that carries a service token, made
// while a Xiaomi account is on the device (as a test signs in), is sent to its address: the parameters as a form (in the query
// for GET), the token as the serviceToken cookie; the answer's text is returned, any other status than 200 fails with it.
package com.xiaomi.micloudsdk.request.utils;

import android.content.Context;

import com.xiaomi.micloudsdk.data.ExtendedAuthToken;
import com.xiaomi.micloudsdk.exception.CloudServerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import miui.accounts.ExtraAccountManager;

public class Request {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String secureGet(String url, Map<String, String> params) throws IOException,
            IllegalBlockSizeException, BadPaddingException, CloudServerException {
        throw new CloudServerException(401);
    }

    public static String securePost(String url, Map<String, String> params) throws IOException,
            IllegalBlockSizeException, BadPaddingException, CloudServerException {
        throw new CloudServerException(401);
    }

    public static String secureGet(String url, Map<String, String> headers, Map<String, String> params,
            Object cookies, ExtendedAuthToken token) throws CloudServerException {
        return send(false, url, headers, params, token);
    }

    public static String securePost(String url, Map<String, String> headers, Map<String, String> params,
            Object cookies, ExtendedAuthToken token) throws CloudServerException {
        return send(true, url, headers, params, token);
    }

    private static String send(boolean post, String url, Map<String, String> headers, Map<String, String> params,
            ExtendedAuthToken token) throws CloudServerException {
        if (sContext == null || token == null || ExtraAccountManager.getXiaomiAccount(sContext) == null) {
            throw new CloudServerException(401);
        }
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
            connection.setRequestProperty("Cookie", "serviceToken=" + token.authToken);
            if (headers != null) {
                headers.forEach(connection::setRequestProperty);
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != 200) {
                throw new CloudServerException(connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new CloudServerException(-1);
        }
    }
}
