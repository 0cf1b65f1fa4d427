/*
 * Maps the integer result codes of the unified encryption service to named constants with readable
 * descriptions. The companion object looks a code up and formats it for log messages.
 */
package com.miui.notes.tool.util

enum class EncryptNewErrorCode(val code: Int, val description: String) {
    OK(0, "success"), KEY_NOT_EXIST(-1, "APP key not exist"), KEY_ALREADY_EXISTED(
        -2, "APP key existed"
    ),
    INVALID_PARAMETER(-3, "invalid parameter"), UNSUPPORTED_PURPOSE(
        -4, "unsupported purpose"
    ),
    INCOMPATIBLE_PURPOSE(-5, "incompatible purpose"), UNSUPPORTED_ALGORITHM(
        -6, "unsupported algorithm"
    ),
    INCOMPATIBLE_ALGORITHM(-7, "incompatible algorithm"), UNSUPPORTED_KEY_SIZE(
        -8, "unsupported key size"
    ),
    UNSUPPORTED_BLOCK_MODE(-9, "unsupported block mode"), INCOMPATIBLE_BLOCK_MODE(
        -10, "incompatible block mode"
    ),
    UNSUPPORTED_MAC_LENGTH(-11, "unsupported mac length"), UNSUPPORTED_PADDING_MODE(
        -12, "unsupported padding mode"
    ),
    INCOMPATIBLE_PADDING_MODE(-13, "incompatible padding mode"), UNSUPPORTED_DIGEST(
        -14, "unsupported digest"
    ),
    INCOMPATIBLE_DIGEST(-15, "incompatible digest"), ACCESS_DENIED(
        -16, "access denied"
    ),
    SERVICE_DISCONNECT(-17, "service disconnect"), UNKNOWN_ERROR(
        -1000, "unknown error"
    ),
    SERVICE_CONNECT_FAILED(-1001, "service connect failed");
    
    companion object {
        fun fromCode(code: Int): EncryptNewErrorCode? {
            // Scans the entries in declaration order and returns null for any code not declared,
            // such as 5 or -999.
            return entries.firstOrNull { it.code == code }
        }
        
        fun getErrorDescriptionsFormatted(code: Int): String {
            val error = fromCode(code)
            // Never returns null. For example, -2 gives "Error[code=-2, des=APP key existed]", and
            // 5 gives "Error[code=5, des=Unknown error code: 5]".
            return "Error[code=$code, des=${
                error?.description ?: "Unknown error code: $code"
            }]"
        }
    }
}
