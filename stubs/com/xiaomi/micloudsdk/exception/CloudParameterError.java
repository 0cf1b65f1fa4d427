// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: an error of its cloud requests (CloudParameterError).
package com.xiaomi.micloudsdk.exception;

public class CloudParameterError extends Exception {
    public CloudParameterError(String message) {
        super(message);
    }
}
