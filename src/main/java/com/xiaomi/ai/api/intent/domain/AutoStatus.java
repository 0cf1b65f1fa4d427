/*
 * Lists five status values, each with a numeric id and a string name, and converts between names
 * and constants.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum AutoStatus {
    /**
     * With Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled, unrecognized input maps
     * to Unknown.
     */
    @JsonEnumDefaultValue
    Unknown(0, "Unknown"),
    Trigger(1, "Trigger"),
    ItemList(2, "ItemList"),
    ListChoice(3, "ListChoice"),
    Finish(4, "Finish");

    /**
     * Case-sensitive linear scan of the names: find("Finish") gives Finish, while find("finish")
     * or find(null) falls back to values()[0], which is Unknown.
     */
    public static AutoStatus find(String name) {
        for (AutoStatus item : values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }

        if (values().length > 0) {
            return values()[0];
        }
        return null;
    }

    public static AutoStatus read(String name) {
        return find(name);
    }

    /**
     * Passing null throws NullPointerException.
     */
    public static String write(AutoStatus obj) {
        return obj.getName();
    }

    private int id;

    private String name;

    AutoStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

}
