package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * The enum Filter type.
 */
public  enum FilterType {
    /**
     * Default filter type.
     */
@JsonEnumDefaultValue Default(0, "Default"),
    /**
     * Recent set filter type.
     */
RecentSet(1, "RecentSet"),
    /**
     * Recent call filter type.
     */
RecentCall(2, "RecentCall"),
    /**
     * On status filter type.
     */
OnStatus(3, "OnStatus"),
    /**
     * Off status filter type.
     */
OffStatus(4, "OffStatus"),
    /**
     * The ids 0 to 4 follow declaration order, but only the name string is used by read and write.
     */
    ;

    private int id;
    private String name;
    FilterType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Find filter type.
     *
     * @param name the name
     * @return the filter type
     */
    public static FilterType find(String name) {
        // This is an exact, case-sensitive match. A null or unknown name falls back to
        // values()[0], Default, so Default must stay the first constant.
        for(FilterType item : FilterType.values()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        if (FilterType.values().length > 0) {
            return FilterType.values()[0];
        }
        return null;
    }
    public static FilterType read(String name) {
        return find(name);
    }

    public static String write(FilterType value) {
        // value must be non-null, or getName throws NullPointerException.
        return value.getName();
    }
    public int getId() {
        return this.id;
    }
    public String getName() {
        return this.name;
    }
}
