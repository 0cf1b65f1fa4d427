/*
 * Enum of target properties. It has the single constant LeftTime, with id 0, and converts to and
 * from that constant's name string.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum TargetProperty {
    @JsonEnumDefaultValue
    LeftTime(0, "LeftTime") // 剩余时间
    ;

    /**
     * Matches the name exactly and case-sensitively. Any unmatched name, including null, falls
     * back to values()[0], so find("x") returns LeftTime.
     */
    public static TargetProperty find (String name) {
        for (TargetProperty value : values()) {
            if (value.name.equals(name)) return value;
        }
        if (values().length > 0) return values()[0];
        return null;
    }

    public static TargetProperty read (String name) {
        return find(name);
    }

    /**
     * A null value throws NullPointerException from getName.
     */
    public static String write (TargetProperty value) {
        return value.getName();
    }

    TargetProperty (int id, String name) {
        this.id = id;
        this.name = name;
    }

    private int id;
    private String name;

    public int getId () {
        return id;
    }

    public String getName () {
        return name;
    }
}
