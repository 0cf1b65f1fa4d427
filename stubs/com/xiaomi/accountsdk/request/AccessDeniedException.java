// Stand-in for the Xiaomi account SDK's request error (com.xiaomi.accountsdk.request), whose account service
// is not rebuilt: the server refused the request (HTTP 403).
package com.xiaomi.accountsdk.request;

public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) {
        super(message);
    }
}
