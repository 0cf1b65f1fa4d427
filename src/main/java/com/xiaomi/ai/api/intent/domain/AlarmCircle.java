/*
 * Enumerates alarm repeat patterns, each with an id and a name string. find looks a constant up by
 * exact name, and read and write convert through that name.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum AlarmCircle {
    /**
     * 未知的
     */
    @JsonEnumDefaultValue
    UNKNOWN(0, "UNKNOWN"),


    /**
     * 一次性
     */
    ONCE(1, "ONCE"),


    /**
     * 每天
     */
    EVERYDAY(2, "EVERYDAY"),


    /**
     * 工作日
     */
    WORKDAY(3, "WORKDAY"),


    /**
     * 节假日
     */
    HOLIDAY(4, "HOLIDAY"),


    /**
     * 周一至周五
     */
    MONTOFRI(5, "MONTOFRI"),


    /**
     * 周末
     */
    WEEKEND(6, "WEEKEND"),


    /**
     * 每周
     */
    WEEKLY(7, "WEEKLY"),


    /**
     * 每月
     */
    MONTHLY(8, "MONTHLY"),


    /**
     * 每年
     */
    YEARLY(9, "YEARLY"),


    /**
     * 总是
     */
    ALWAYS(10, "ALWAYS"), ;

    private int id;

    private String name;

    AlarmCircle(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * find("WEEKLY") returns WEEKLY; find("weekly") or find(null) match nothing and return
     * UNKNOWN.
     */
    public static AlarmCircle find(String name) {
        for (AlarmCircle item : values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        // values()[0] is UNKNOWN, which also carries @JsonEnumDefaultValue, so unmatched names and
        // unknown JSON values resolve alike while it stays first.
        return values().length > 0 ? values()[0] : null;
    }

    public static AlarmCircle read(String content) {
        return find(content);
    }

    public static String write(AlarmCircle entity) {
        return entity.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
