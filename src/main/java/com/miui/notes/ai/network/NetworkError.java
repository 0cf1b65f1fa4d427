/*
 * Holds an error code and message, a detail code and message, and a trace id. Instances come
 * either from the five-argument constructor or from the nested Builder. The Builder starts from
 * zero codes and empty strings, so fields a caller never sets print as 0 or empty rather than null
 * in toString. Only the main error code and the trace id have getters.
 */
package com.miui.notes.ai.network;

public class NetworkError {
    private int mErrorCode;
    private String mErrorMsg;
    private int mDetailErrorCode;
    private String mDetailErrorMsg;
    private String mTraceId;

    public NetworkError(int errorCode, String errorMsg, int detailErrorCode, String detailErrorMsg, String traceId) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
        mDetailErrorCode = detailErrorCode;
        mDetailErrorMsg = detailErrorMsg;
        mTraceId = traceId;

    }

    public int getErrorCodeNumber() {
        return mErrorCode;
    }

    public String getTraceId() {
        return mTraceId;
    }

    @Override
    public String toString() {
        // Joins all five fields, each labelled with its field name; a null string field prints as
        // the text null.
        return "mErrorCode " + mErrorCode + " mErrorMsg " + mErrorMsg + " mDetailErrorCode " + mDetailErrorCode + " mDetailErrorMsg " + mDetailErrorMsg + " mTraceId " + mTraceId;
    }

    public static final class Builder {
        private int mErrorCode;
        private String mErrorMsg;
        private int mDetailErrorCode;
        private String mDetailErrorMsg;
        private String mTraceId;

        /**
         * With no setters called, build() gives both codes 0 and all three strings empty.
         */
        public Builder() {
            mErrorCode = 0;
            mErrorMsg = "";
            mDetailErrorCode = 0;
            mDetailErrorMsg = "";
            mTraceId = "";
        }

        /**
         * Each setter returns this so calls chain, for example new
         * Builder().errorCode(1).traceId(id).build().
         */
        public Builder errorCode(int val) {
            mErrorCode = val;
            return this;
        }

        public Builder errorMsg(String val) {
            mErrorMsg = val;
            return this;
        }

        public Builder detailErrorCode(int val) {
            mDetailErrorCode = val;
            return this;
        }

        public Builder detailErrorMsg(String val) {
            mDetailErrorMsg = val;
            return this;
        }

        public Builder traceId(String val) {
            mTraceId = val;
            return this;
        }

        /**
         * Arguments follow the constructor's order, and each call makes a new NetworkError, so one
         * Builder can produce several.
         */
        public NetworkError build() {
            return new NetworkError(
                    mErrorCode,
                    mErrorMsg,
                    mDetailErrorCode,
                    mDetailErrorMsg,
                    mTraceId
            );
        }
    }
}
