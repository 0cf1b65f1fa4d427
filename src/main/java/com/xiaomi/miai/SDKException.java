/*
 * Defines the SDK's unchecked errors and turns failed HTTP responses into them. A response status,
 * or an extended code whose leading digits are the status, is reduced by getHttpStatus. A 4xx
 * result yields HttpClientError, a 5xx result yields HttpServerError, and other non-2xx results
 * yield the base HttpResponseError, which always keeps the unreduced code.
 */
package com.xiaomi.miai;

import com.xiaomi.miai.utils.Requires;

import java.io.IOException;

import okhttp3.Response;

public class SDKException extends RuntimeException {

    public static class LocalHardwareError extends SDKException {
        public LocalHardwareError(String message, Throwable t) {
            super(message, t);
        }
    }

    public SDKException(String msg, Throwable t) {
        super(msg, t);
    }

    public static class HttpServerError extends HttpResponseError {
        public HttpServerError(int code, String msg, Throwable t) {
            super(code, msg, t);
        }
    }

    public static class HttpClientError extends HttpResponseError {
        public HttpClientError(int code, String msg, Throwable t) {
            super(code, msg, t);
        }
    }

    public static class HttpResponseError extends SDKException {

        private int code;

        public HttpResponseError(int code, String msg, Throwable t) {
            super(msg, t);
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "HttpResponseError{" +
                    "code=" + code +
                    ", message='" + getMessage() + '\'' +
                    '}';
        }

        /**
         * Unlike getCode, which returns the code as given (say 40401), this reduces it to the bare
         * status, 404.
         */
        public int getHttpStatus() {
            return SDKException.getHttpStatus(code);
        }
    }

    public static SDKException onErrorResponse(Response response) {
        return onErrorResponse(response, null);
    }

    /**
     * Reading the body with string() consumes it. If that read fails, the result is a plain
     * HttpResponseError with the response code and the IO error as cause.
     */
    public static SDKException onErrorResponse(Response response, Throwable t) {
        int errorCode = response.code();
        try {
            return onErrorResponse(errorCode, "headers=" + response.headers()
                    + ", body=" + response.body().string(), t);
        } catch (IOException e) {
            return new HttpResponseError(errorCode, "parse body failed.", e);
        }
    }

    public static SDKException onErrorResponse(int errorCode, String msg, Throwable t) {
        int code = getHttpStatus(errorCode);
        // The check runs on the reduced status, so an extended code such as 20001 counts as 200
        // and is caught here.
        Requires.isTrue(code < 200 || code >= 300, "HttpResponseError only happens if status code >= 400. it's " + code);
        if (code >= 400 && code < 500) {
            return new HttpClientError(errorCode, "Got HttpClientError: " + msg, t);
        }
        if (code >= 500 && code < 600) {
            return new HttpServerError(errorCode, "Got HttpServerError: " + msg, t);
        }
        // Codes outside 4xx and 5xx, such as 304, end here, and the caller's msg is not included.
        return new HttpResponseError(errorCode, "unknown http code.", t);
    }

    // Extended error codes carry the HTTP status as their leading digits.
    static int getHttpStatus(int code) {
        if (code < 1000) {
            return code;
        }
        // Division repeats until the value is at most 1000: 50312 becomes 5031, then 503, while
        // 10000 stops at 1000.
        while (code > 1000) {
            code /= 10;
        }
        return code;
    }

}
