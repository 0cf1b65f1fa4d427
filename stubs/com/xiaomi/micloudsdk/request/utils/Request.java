// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: signed cloud requests. This device has no Xiaomi account, so no request is signed or sent: each fails as
// unauthorized (401), as the cloud answers a request without a valid account.
package com.xiaomi.micloudsdk.request.utils;

import android.content.Context;

import com.xiaomi.micloudsdk.data.ExtendedAuthToken;
import com.xiaomi.micloudsdk.exception.CloudServerException;

import java.io.IOException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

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
        throw new CloudServerException(401);
    }

    public static String securePost(String url, Map<String, String> headers, Map<String, String> params,
            Object cookies, ExtendedAuthToken token) throws CloudServerException {
        throw new CloudServerException(401);
    }
}
