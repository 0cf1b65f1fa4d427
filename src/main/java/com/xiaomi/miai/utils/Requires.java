package com.xiaomi.miai.utils;

/**
 * Argument and result checks of the SDK. A failed check throws with the message, formatted with
 * its arguments when it has any.
 */
public class Requires {

    private static String message(String format, Object[] args) {
        return args.length == 0 ? format : String.format(format, args);
    }

    public static <T> T notNull(T value, String format, Object... args) {
        if (value == null) {
            throw new NullPointerException(message(format, args));
        }
        return value;
    }

    public static void isTrue(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(message(format, args));
        }
    }

    /**
     * For a value that came back from a server rather than from the caller.
     */
    public static void isValidResult(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new IllegalStateException(message(format, args));
        }
    }
}
