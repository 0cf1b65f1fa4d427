/*
 * Unchecked exception, so the throws clauses in APIUtils do not force callers to catch it.
 */
package com.xiaomi.miai.api.common;

public class JsonException extends RuntimeException {
    static final long serialVersionUID = -61348186355322741L;

    public JsonException() {
    }

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
