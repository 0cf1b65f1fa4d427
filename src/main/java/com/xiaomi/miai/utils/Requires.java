package com.xiaomi.miai.utils;

/**
 * Argument and result checks of the SDK. A failed check throws with the formatted message.
 */
public class Requires {

    public static <T> T notNull(T value, String format, Object... args) {
        if (value == null) {
            throw new NullPointerException(String.format(format, args));
        }
        return value;
    }

    public static void isTrue(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(String.format(format, args));
        }
    }

    /**
     * For a value that came back from a server rather than from the caller.
     */
    public static void isValidResult(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new IllegalStateException(String.format(format, args));
        }
    }
}
