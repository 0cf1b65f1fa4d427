package com.xiaomi.common;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * A value that may be absent. The intent and API classes keep every optional slot and field in
 * one of these, starting at EMPTY, so that an unset field differs from one set to null.
 */
public class Optional<T> {
    public static final Optional EMPTY = new Optional();

    private final T value;

    private Optional() {
        this.value = null;
    }

    public Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    /**
     * A null value gives EMPTY, the same as ofNullable.
     */
    public static <T> Optional<T> of(T value) {
        return value == null ? (Optional<T>) EMPTY : new Optional<T>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return of(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Optional && Objects.equals(value, ((Optional<?>) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value != null ? "Optional[" + value + "]" : "Optional.empty";
    }
}
