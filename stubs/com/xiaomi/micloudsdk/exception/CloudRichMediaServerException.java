// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: an error of its cloud requests (CloudRichMediaServerException).
package com.xiaomi.micloudsdk.exception;

public class CloudRichMediaServerException extends Exception {
    public CloudRichMediaServerException(String message) {
        super(message);
    }
}
