/*
 * Declares the int result codes returned by the encrypt service's calls and marks them with
 * IntDef. Lint can then flag any int outside this set wherever the annotation is applied; the
 * annotation is kept only in source. Zero means success, and every failure code is negative.
 */
package com.xiaomi.trustservice.unifiedencryptservice;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describe the error code returning by MiUnifiedEncryptService.
 */
@IntDef({ErrorCode.OK,
        ErrorCode.UNKNOWN_ERROR,
        ErrorCode.INVALID_PARAMETER,
        ErrorCode.KEY_ALREADY_EXISTED,
        ErrorCode.KEY_NOT_EXIST,
        ErrorCode.UNSUPPORTED_PURPOSE,
        ErrorCode.INCOMPATIBLE_PURPOSE,
        ErrorCode.UNSUPPORTED_ALGORITHM,
        ErrorCode.INCOMPATIBLE_ALGORITHM,
        ErrorCode.UNSUPPORTED_KEY_SIZE,
        ErrorCode.UNSUPPORTED_BLOCK_MODE,
        ErrorCode.INCOMPATIBLE_BLOCK_MODE,
        ErrorCode.UNSUPPORTED_MAC_LENGTH,
        ErrorCode.UNSUPPORTED_PADDING_MODE,
        ErrorCode.INCOMPATIBLE_PADDING_MODE,
        ErrorCode.UNSUPPORTED_DIGEST,
        ErrorCode.INCOMPATIBLE_DIGEST,
        ErrorCode.ACCESS_DENIED,
        ErrorCode.SERVICE_DISCONNECT
})
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
    // The only success value; the Default stub's 0 results equal it.
    int OK = 0;
    // Set apart from the range -1 to -17 that the specific errors use.
    int UNKNOWN_ERROR = -1000;
    int INVALID_PARAMETER = -3;
    int KEY_ALREADY_EXISTED = -2;
    int KEY_NOT_EXIST = -1;
    int UNSUPPORTED_PURPOSE = -4;
    int INCOMPATIBLE_PURPOSE = -5;
    int UNSUPPORTED_ALGORITHM = -6;
    int INCOMPATIBLE_ALGORITHM = -7;
    int UNSUPPORTED_KEY_SIZE = -8;
    int UNSUPPORTED_BLOCK_MODE = -9;
    int INCOMPATIBLE_BLOCK_MODE = -10;
    int UNSUPPORTED_MAC_LENGTH = -11;
    int UNSUPPORTED_PADDING_MODE = -12;
    int INCOMPATIBLE_PADDING_MODE = -13;
    int UNSUPPORTED_DIGEST = -14;
    int INCOMPATIBLE_DIGEST = -15;
    int ACCESS_DENIED = -16;
    int SERVICE_DISCONNECT = -17;
}
