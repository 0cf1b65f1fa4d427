package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The category of the device an intent is executed on, kept by the name the executor's JSON gives it and written back as that name.
 */
public final class CategoryType {
    private final String name;

    private CategoryType(String name) {
        this.name = name;
    }

    public static CategoryType read(String value) {
        return value == null ? null : new CategoryType(value);
    }

    @JsonValue
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CategoryType && name.equals(((CategoryType) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
