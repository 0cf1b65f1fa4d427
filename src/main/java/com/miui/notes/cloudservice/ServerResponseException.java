/*
 * Exception for a failed server response, holding the result, reason, description, numeric code
 * and a retriable flag; only the code has a getter, and getMessage builds its text from the other
 * fields except the flag.
 */
package com.miui.notes.cloudservice;

public class ServerResponseException extends Exception {
    private String mResult;
    private String mReason;
    private String mDescription;
    private int mCode;
    private boolean mRetriable;

    public ServerResponseException(String result, String reason, String description, int code, boolean retriable) {
        mResult = result;
        mReason = reason;
        mDescription = description;
        mCode = code;
        mRetriable = retriable;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return "Server response error: result=" + mResult + ", reason=" + mReason
                + ", description=" + mDescription + ", code=" + mCode;
    }
}
