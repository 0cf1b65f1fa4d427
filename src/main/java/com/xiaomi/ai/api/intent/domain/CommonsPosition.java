package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Position values. The ids are explicit and differ from ordinals; UNKNOWN is -1.
 */
public enum CommonsPosition {
    @JsonEnumDefaultValue
    UNKNOWN(-1, "UNKNOWN"), INSIDE(0, "INSIDE"), OUTSIDE(1, "OUTSIDE");

    private int id;

    private String name;

    CommonsPosition(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * find enum member by string
     *
     * @param string enum member name
     * @return enum member if name match, Or return first member of enum, Or null
     * if no enum member.
     */
    public static CommonsPosition find(String string) {
        for (CommonsPosition e : CommonsPosition.values()) {
            if (e.name.equals(string)) {
                return e;
            }
        }
        // Unmatched or null names fall back to the first constant, UNKNOWN, so it has to stay
        // first to remain the default.
        return values().length > 0 ? values()[0] : null;
    }

    public static CommonsPosition read(String name) {
        return find(name);
    }

    public static String write(CommonsPosition value) {
        return value.getName();
    }
}
