package com.xiaomi.utils.ua;

/**
 * Constant names must exactly match the E/ token, because parse uses valueOf.
 */
public enum Edition {
    Unknown,

    V4,  // miui4
    V5,  // miui5
    V6,  // miui6
    V7,  // miui7
    V8,  // miui8
    V9,  // miui9
    V10,  // miui10
    V11, // miui11
}
