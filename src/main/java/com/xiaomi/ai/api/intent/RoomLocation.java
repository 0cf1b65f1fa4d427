package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The location of the room an intent is executed in, kept by the name the executor's JSON gives it and written back as that name.
 */
public final class RoomLocation {
    private final String name;

    private RoomLocation(String name) {
        this.name = name;
    }

    public static RoomLocation read(String value) {
        return value == null ? null : new RoomLocation(value);
    }

    @JsonValue
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoomLocation && name.equals(((RoomLocation) o).name);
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
