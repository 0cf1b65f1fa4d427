package com.dordabex.encryptionlib.https;

public interface ResponseCallback {
    /**
     * Called with the HTTP response code and the response body, or the response message
     * when the code is not 200.
     */
    void onResponse(int code, String response);

    /**
     * Failed callback processing.
     * @param msg errMsg
     */
    void onError(String msg);
}
