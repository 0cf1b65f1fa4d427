// Stand-in for the Xiaomi account SDK's request error (com.xiaomi.accountsdk.request), whose account service
// is not rebuilt: a request or its answer could not be encrypted or decrypted.
package com.xiaomi.accountsdk.request;

public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }
}
