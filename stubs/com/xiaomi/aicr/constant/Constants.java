// Stand-in for the Xiaomi AI capability SDK's status codes, which travel between the managers and the AI core
// service as ordinals of STATUS_DEFINE.
package com.xiaomi.aicr.constant;

public final class Constants {
    private Constants() {
    }

    public enum STATUS_DEFINE {
        OK,
        SERVICE_NOT_CONNECTED,
        SERVICE_ERROR,
        UNSUPPORTED_CAPABILITY,
        DOWNLOADING_FIRST_USE,
        SET_IMAGE_FAIL
    }

    /** The status with this ordinal; SERVICE_ERROR for a value no status has. */
    public static STATUS_DEFINE getStatusfromInt(int status) {
        STATUS_DEFINE[] values = STATUS_DEFINE.values();
        return status >= 0 && status < values.length ? values[status] : STATUS_DEFINE.SERVICE_ERROR;
    }

    public static String getStatusInfo(int status) {
        return getStatusfromInt(status).name();
    }
}
