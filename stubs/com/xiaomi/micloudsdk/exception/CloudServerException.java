// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: a cloud request that failed, with the HTTP status and the server's own code.
package com.xiaomi.micloudsdk.exception;

public class CloudServerException extends Exception {
    public final int statusCode;
    public final int code;

    public CloudServerException(int statusCode) {
        this(statusCode, 0);
    }

    public CloudServerException(int statusCode, int code) {
        super("cloud server error " + statusCode + "/" + code);
        this.statusCode = statusCode;
        this.code = code;
    }
}
