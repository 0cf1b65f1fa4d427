// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: a service token with its security key, written as "token,security".
package com.xiaomi.micloudsdk.data;

public class ExtendedAuthToken {
    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    /** Null unless the text holds a token and a security key around one comma. */
    public static ExtendedAuthToken parse(String text) {
        if (text == null) {
            return null;
        }
        int comma = text.indexOf(',');
        if (comma <= 0 || comma == text.length() - 1) {
            return null;
        }
        return new ExtendedAuthToken(text.substring(0, comma), text.substring(comma + 1));
    }
}
