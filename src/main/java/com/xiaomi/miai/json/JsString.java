/*
 * Immutable wrapper for a JSON string, created only inside the json package; equality and hash
 * code depend on the text alone, so two instances holding "a" are equal.
 */
package com.xiaomi.miai.json;

import java.util.Objects;

public class JsString extends JsValue{

    JsString(String value) {
        this.value = value;
    }

    public String stringValue() {
        return value;
    }

    @Override
    public String toString() {
        return "JsString{" +
                value + '}';
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof JsString && ((JsString)o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public boolean isString() {
        return true;
    }

    private final String value;
}
