// Stand-in for the Xiaomi account SDK's request error (com.xiaomi.accountsdk.request), whose account service
// is not rebuilt: the server's answer could not be read.
package com.xiaomi.accountsdk.request;

public class InvalidResponseException extends Exception {
    public InvalidResponseException(String message) {
        super(message);
    }
}
