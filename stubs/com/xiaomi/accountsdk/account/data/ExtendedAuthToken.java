// Stand-in for the Xiaomi account SDK's service token (com.xiaomi.accountsdk.account.data), whose account
// service is not rebuilt: a service token with its security key, written as "token,security".
package com.xiaomi.accountsdk.account.data;

public class ExtendedAuthToken {
    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    public static ExtendedAuthToken build(String authToken, String security) {
        return new ExtendedAuthToken(authToken, security);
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
