/*
 * Instances are created only inside the package. The typed getters convert the held Number in its
 * own way, so intValue of 3.9 gives 3.
 */
package com.xiaomi.miai.json;

import java.util.Objects;

/**
 * Holds a number as parsed. Equality and hash are based on it.
 */
public final class JsNumber extends JsValue {

    JsNumber(Number value) {
        this.value = value;
    }

    public int intValue() {
        return value.intValue();
    }

    public long longValue() {
        return value.longValue();
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public String toString() {
        return "JsNumber{" + value + '}';
    }

    @Override
    public boolean equals(Object o) {
        // Compares the held objects, so an Integer 1 and a Long 1 are not equal.
        return this == o || o instanceof JsNumber && ((JsNumber) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        // Hashes the held Number, which agrees with equals.
        return Objects.hash(value);
    }

    @Override
    public boolean isNumber() {
        return true;
    }

    private final Number value;
}
