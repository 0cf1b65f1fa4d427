/*
 * Immutable wrapper around one JSON boolean, with a package-private constructor; JsonFacade holds
 * shared true and false instances.
 */
package com.xiaomi.miai.json;

import java.util.Objects;

public final class JsBoolean extends JsValue {
    JsBoolean(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }

    @Override
    public String toString() {
        return "JsBoolean{" +
                value + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the wrapped value, so any two instances holding true are equal.
        return this == o || o instanceof JsBoolean && value == ((JsBoolean) o).value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public boolean isBoolean() {
        return true;
    }

    private final boolean value;
}
