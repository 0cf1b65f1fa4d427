/*
 * Represents JSON null; every JsNull equals every other and all share one class-based hash code,
 * so they act as a single value.
 */
package com.xiaomi.miai.json;

public final class JsNull extends JsValue {

    @Override
    public boolean equals(Object o) {
        return o instanceof JsNull;
    }

    @Override
    public int hashCode() {
        return JsNull.class.hashCode();
    }


    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public String toString() {
        return "JsNull";
    }
}
