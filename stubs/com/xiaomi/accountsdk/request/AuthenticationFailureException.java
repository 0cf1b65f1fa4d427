// Stand-in for the Xiaomi account SDK's request error (com.xiaomi.accountsdk.request), whose account service
// is not rebuilt: the service token was refused (HTTP 401).
package com.xiaomi.accountsdk.request;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) {
        super(message);
    }
}
