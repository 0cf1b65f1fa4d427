/*
 * Enumerates relative directions. Each constant has an id equal to its declaration position and a
 * name equal to its constant name, and the enum converts between names and constants.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NearbyType {
    @JsonEnumDefaultValue
    Ahead(0, "Ahead"),
    NextTo(1, "NextTo"),
    Left(2, "Left"),
    Right(3, "Right"),
    Behind(4, "Behind"),
    DiagonallyAhead(5, "DiagonallyAhead"),
    DiagonallyBehind(6, "DiagonallyBehind"),
    LeftAhead(7, "LeftAhead"),
    RightAhead(8, "RightAhead"),
    LeftBehind(9, "LeftBehind"),
    RightBehind(10, "RightBehind");

    private int id;
    private String name;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    private NearbyType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Matches names case-sensitively; a null or unmatched name returns Ahead, the first constant,
     * e.g. find("left") returns Ahead, not Left.
     */
    public static NearbyType find(String name) {
        for (NearbyType v : values()) {
            if (v.name.equals(name)) {
                return v;
            }
        }
        return values().length > 0 ? values()[0] : null;
    }

    public static String write(NearbyType value) {
        return value.getName();
    }

    public static NearbyType read(String name) {
        return NearbyType.find(name);
    }
}
